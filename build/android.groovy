// Build step run by gmavenplus at `initialize`, standing in for the Android Gradle plugin:
// - each AAR dependency is swapped for its classes.jar (and libs/*.jar) on the classpath;
// - each AAR's R.txt becomes an R class of its package (unless src/main/java already has one), with
//   the ids of the resource table that aapt builds from src/main/res and the AARs' res;
// - src/main/java is copied to target/main-src, less the pom's `leftOut` list;
// - Debian's aapt packs src/main/res and the test build's manifest into target/resources.ap_ for Robolectric.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(base, 'target')
def aarDir = new File(target, 'aar')
def rDir = new File(target, 'generated-sources/r')
aarDir.mkdirs()

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def extra = []
def libR = []
def libRes = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def zip = new ZipFile(a.file)
    def name = "${a.groupId}-${a.artifactId}-${a.version}"
    def jar = new File(aarDir, "${name}.jar")
    if (!jar.exists()) jar.bytes = zip.getInputStream(zip.getEntry('classes.jar')).bytes
    zip.entries().findAll { it.name.startsWith('libs/') && it.name.endsWith('.jar') }.each { e ->
        def lib = new File(aarDir, "${name}-${new File(e.name).name}")
        if (!lib.exists()) lib.bytes = zip.getInputStream(e).bytes
        def la = new DefaultArtifact(a.groupId, "${a.artifactId}-${new File(e.name).name}", a.version, a.scope, 'jar', null, jarHandler)
        la.file = lib
        extra << la
    }
    def manifest = zip.getEntry('AndroidManifest.xml')
    def rtxt = zip.getEntry('R.txt')
    if (manifest && rtxt) {
        def found = zip.getInputStream(manifest).text =~ /package="([^"]+)"/
        def pkg = found ? found[0][1] : ''
        def pkgPath = pkg.replace('.', '/')
        if (pkg && !new File(base, "src/main/java/${pkgPath}/R.java").exists())
            libR << [pkg, new File(rDir, "${pkgPath}/R.java"), zip.getInputStream(rtxt).readLines()]
    }
    // The AAR's resources join the app's resource table, as Android Gradle merges them; aapt 1 (framework
    // API 29) does not know the short <id> tag nor android:lStar.
    def resDir = new File(aarDir, "${name}-res")
    if (!resDir.exists()) zip.entries().findAll { it.name.startsWith('res/') && !it.isDirectory() }.each { e ->
        def f = new File(resDir, e.name)
        f.parentFile.mkdirs()
        f.bytes = zip.getInputStream(e).bytes
        if (e.name.startsWith('res/values') && e.name.endsWith('.xml'))
            f.text = f.text.replaceAll(/<id (name="[^"]+")\s*\/>/, '<item type="id" $1/>').replaceAll(/\s*<attr name="android:lStar"\s*\/>/, '')
    }
    if (new File(resDir, 'res').exists()) libRes << new File(resDir, 'res')
    zip.close()
    a.file = jar
    a.artifactHandler = jarHandler
}
if (extra) {
    def all = new LinkedHashSet(project.artifacts)
    all.addAll(extra)
    project.artifacts = all
}

// Sources: src/main/java less the files that do not compile yet.
def leftOut = (project.properties['leftOut'] ?: '').split(/\s+/).findAll { it } as Set
def mainSrc = new File(target, 'main-src')
mainSrc.deleteDir()
def srcRoot = new File(base, 'src/main/java')
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcRoot.toPath().relativize(f.toPath()).toString()
    if (rel in leftOut) return
    def dest = new File(mainSrc, rel)
    dest.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), dest.toPath())
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(mainSrc.path)
project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs/app').path)

// Resources for Robolectric.
def res = new File(base, 'src/main/res')
def apk = new File(target, 'resources.ap_')
if (res.exists()) {
    // The manifest as test builds merge it: with ui-test-manifest's activity, which createComposeRule starts.
    def manifest = new File(target, 'test-manifest/AndroidManifest.xml')
    manifest.parentFile.mkdirs()
    manifest.text = new File(base, 'src/main/AndroidManifest.xml').text.replace('</application>',
        '    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>')
    def gen = new File(target, 'aapt-gen')
    gen.mkdirs()
    def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', manifest.path, '-S', res.path] +
              libRes.collectMany { ['-S', it.path] } +
              ['-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk.path,
               '-J', gen.path, '--output-text-symbols', target.path]
    def p = cmd.execute()
    def err = new StringBuffer()
    p.consumeProcessErrorStream(err)
    p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${err}")
}

// Library R classes, with the ids of the merged resource table (R.txt values where it lacks one).
def merged = [:]
def symbols = new File(target, 'R.txt')
if (res.exists() && symbols.exists()) symbols.eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m) merged["${m[0][2]} ${m[0][3]}".toString()] = m[0][4]
}
libR.each { pkg, out, lines ->
    def types = new TreeMap<String, List<String>>()
    lines.each { line ->
        def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
        if (m) types.computeIfAbsent(m[0][2]) { [] } <<
            "public static ${m[0][1]} ${m[0][3]} = ${merged["${m[0][2]} ${m[0][3]}".toString()] ?: m[0][4]};".toString()
    }
    if (!types.isEmpty()) {
        out.parentFile.mkdirs()
        out.text = "package ${pkg};\npublic final class R {\n" + types.collect { t, fields ->
            "  public static final class ${t} {\n    " + fields.join('\n    ') + "\n  }\n"
        }.join('') + "}\n"
    }
}
