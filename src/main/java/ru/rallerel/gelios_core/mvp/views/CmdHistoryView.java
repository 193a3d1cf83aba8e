/*
 * View contract that shows a list of Command entities and a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

public interface CmdHistoryView extends View {
    void showHistory(List<Command> commands);

    void showProgress(boolean show);
}
