/*
 * Holds the fixed set of quick chat messages, each with an id, an emoji and a text, and finds one
 * by its id.
 */
package ir.lanbemex.ludoempire.ui.game

/**
 * List order differs from id order; ids 1 to 14 each appear once. Use the id, not the position, to
 * pick a message.
 */
val QUICK_MESSAGES: List<QuickMessage> = listOf(
    QuickMessage(1, "🔥", "کبابت کردم"),
    QuickMessage(9, "😏", "گفتم که می\u200cبرمت"),
    QuickMessage(8, "💪", "مهارت بود، نه شانس"),
    QuickMessage(7, "🎉", "بردم، جمع کن!"),
    QuickMessage(2, "😜", "بازیت بدک نیست!"),
    QuickMessage(10, "🐢", "لاک\u200cپشت از تو جلوتره"),
    QuickMessage(3, "🏃", "دارم می\u200cرسم بهت، فرار کن"),
    QuickMessage(6, "😤", "شانسی بود، بازم بزن"),
    QuickMessage(11, "🤡", "این حرکتو قاب بگیر"),
    QuickMessage(4, "😂", "به این می\u200cگن بازی؟"),
    QuickMessage(12, "😱", "نههه، مهره\u200cام!"),
    QuickMessage(13, "🙏", "تاس، یه رحمی کن"),
    QuickMessage(5, "👏", "قبوله، خوب بودی"),
    QuickMessage(14, "🤝", "بازی قشنگی بود")
)

/**
 * Scans the list in order for a matching id; any id outside 1 to 14, such as 15, gives null.
 */
fun quickMessageById(id: Int): QuickMessage? = QUICK_MESSAGES.firstOrNull { it.id == id }
