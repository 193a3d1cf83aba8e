package ru.rallerel.gelios.ui.fragment;

/**
 * A pager page that is told when its tab becomes the selected one.
 */
public interface TabFragment {
    void tabSelected();
}
