package app.itemview.modules

/** One block of the item page's list: a titled text (what you could get, collection info ...). */
class ModuleItem(val title: Int, val text: String)
