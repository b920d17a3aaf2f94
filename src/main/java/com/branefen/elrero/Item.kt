/*
 * One demo button: id becomes the button's tag and view id, name its label.
 */
package com.branefen.elrero

data class Item(val id: Int, val name: String)
