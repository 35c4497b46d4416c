/*
 * Holds one menu entry's action key, display name and optional subtitle; the no-argument form
 * gives an empty action and name with no subtitle.
 */
package cn.com.ralvilix.trade

class MenuItem2(
    val action: String,
    val name: String,
    val subtitle: String?
) {
    constructor(action: String, name: String) : this(action, name, null)

    constructor() : this("", "")
}
