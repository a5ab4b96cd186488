/*
 * Callback through which HomeAdapter reports a tapped row's bare title.
 */
package com.bravinia.converto.ui.home;

public interface HomeClickListener {
    void OnClick(String type);
}
