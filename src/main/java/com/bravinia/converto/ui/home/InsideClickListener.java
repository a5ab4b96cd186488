/*
 * Callback through which InsideAdapter reports a tapped row's displayed title.
 */
package com.bravinia.converto.ui.home;

public interface InsideClickListener {
    void OnClick(String type);
}
