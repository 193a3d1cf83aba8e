package ru.rallerel.gelios.pdf.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import ru.rallerel.gelios.pdf.viewer.R;

/**
 * ViewBinding для {@code pdf_view_page_no.xml}.
 * <p>
 * Макет — это один {@code TextView}, поэтому {@code getRoot()} возвращает саму вью.
 */
public final class PdfViewPageNoBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView pageNo;

    private PdfViewPageNoBinding(
        @NonNull TextView rootView,
        @NonNull TextView pageNo
    ) {
        this.rootView = rootView;
        this.pageNo = pageNo;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static PdfViewPageNoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdfViewPageNoBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated without attaching, so the TextView is the returned root.
        View root = inflater.inflate(R.layout.pdf_view_page_no, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, so parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdfViewPageNoBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        Objects.requireNonNull(rootView, "rootView");
        // The layout is a single TextView, so this cast throws ClassCastException for any other
        // view, and no child lookup is done.
        TextView pageNo = (TextView) rootView;
        // The same object is passed as both root and pageNo, so getRoot() and pageNo always refer
        // to one view.
        return new PdfViewPageNoBinding(pageNo, pageNo);
    }
}
