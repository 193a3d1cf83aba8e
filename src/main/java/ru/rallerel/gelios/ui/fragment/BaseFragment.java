package ru.rallerel.gelios.ui.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.presenter.Presenter;
import ru.rallerel.gelios_core.mvp.views.View;

/**
 * Base of the app's fragments: holds the presenter (stopped when the fragment is destroyed), the
 * title shown on its tab, and the MVP error outputs.
 */
public abstract class BaseFragment<T extends Presenter> extends Fragment implements View {

    /**
     * Implemented by activities that show a blocking progress indicator for their fragments.
     */
    public interface ProgressDialogListener {
        void showProgressDialog();

        void hideProgressDialog();
    }

    private T presenter = null;
    private int titleResourceId = 0;

    public T getPresenter() {
        return presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public void setTitleResourceId(int titleResourceId) {
        this.titleResourceId = titleResourceId;
    }

    /**
     * Called by the host on Back; true means the fragment has handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onStop();
        super.onDestroy();
    }

    public void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(Throwable error) {
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), error, null);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
