/*
 * Callback that receives the adapter position of a tapped list row.
 */
package com.sz.beautyforever_hospital.adapter.viewholder;

public interface XListOnItemClickListener {
    void onItemClick(int pos);
}
