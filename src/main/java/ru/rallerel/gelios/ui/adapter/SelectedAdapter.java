package ru.rallerel.gelios.ui.adapter;

import java.util.Set;

/**
 * An adapter whose rows can be selected; the sets are live, so callers may edit them in place.
 */
public interface SelectedAdapter {

    Set<Long> getSelectedIds();

    Set<String> getSelectedNames();

    /**
     * Shows only the rows matching the text; an empty text shows all.
     */
    void setFilter(String filter);

    interface OnUnitClicked {

        /**
         * Ignores every click, for adapters that have no listener yet.
         */
        OnUnitClicked NULL = new OnUnitClicked() {
            @Override
            public void onUnitSelected(long id, String name) {
            }

            @Override
            public void onGroupSelected(long id, String name, boolean selection) {
            }

            @Override
            public void onGroupOfUnitSelected(long groupId) {
            }
        };

        void onUnitSelected(long id, String name);

        void onGroupSelected(long id, String name, boolean selection);

        void onGroupOfUnitSelected(long groupId);
    }
}
