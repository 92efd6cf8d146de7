/*
 * Lets the list tell section headers from object rows.
 */
package com.pelbevan.ruciane.lista;

public interface Item {
	public boolean isSection();
}
