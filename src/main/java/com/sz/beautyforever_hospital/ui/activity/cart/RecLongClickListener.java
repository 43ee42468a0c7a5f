/*
 * Callback receiving the adapter position of a long-pressed list row.
 */
package com.sz.beautyforever_hospital.ui.activity.cart;

public interface RecLongClickListener {
    void onItemLongClickListener(int position);
}
