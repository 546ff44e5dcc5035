package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activation-code field, its message and the validate click, then runs afterViews.
 */
public final class RegisterByCodeFragment_
    extends RegisterByCodeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier. onCreate registers this fragment, and onViewCreated fires it once
     * per view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No content view before onCreateView or after onDestroyView: lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.register_by_code_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        codeEditext = null;
        msgError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows super.onViewCreated. Until then, codeEditext and msgError are still
        // null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterByCodeFragment_.FragmentBuilder_ builder() {
        return new RegisterByCodeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // codeEditext comes from code_edittext and msgError from message_activation. An id renamed
        // in the layout must be renamed here too.
        codeEditext = ((EditText) hasViews.findViewById(R.id.code_edittext));
        msgError = ((TextView) hasViews.findViewById(R.id.message_activation));
        // Views clicked but not bound to a field are kept as locals.
        View view_ac_registration_validate_code = hasViews.findViewById(R.id.ac_registration_validate_code);
        // Without the validate view no click is bound, and afterViews still runs with the two
        // fields set.
        if (view_ac_registration_validate_code!= null) {
            view_ac_registration_validate_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterByCodeFragment_.this.validateClicked();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterByCodeFragment_.FragmentBuilder_, RegisterByCodeFragment>
    {


        @Override
        public RegisterByCodeFragment build() {
            // The arguments are set before the fragment is attached, so the base can read them
            // from onCreate on.
            RegisterByCodeFragment_ fragment_ = new RegisterByCodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
