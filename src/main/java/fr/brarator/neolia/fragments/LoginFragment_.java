/*
 * Generated subclass that carries out the view work declared by annotations on LoginFragment.
 * onCreate registers the fragment with its own OnViewChangedNotifier, and onCreateView inflates
 * the layout into contentView_. onViewCreated then fires the notifier, which calls onViewChanged:
 * it looks up each annotated view, attaches the click handlers and finally runs afterViews.
 * onDestroyView drops the root view and every bound field. builder() and FragmentBuilder_ create
 * instances that carry an argument Bundle.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is notified once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ runs, so the registration lands on
        // this instance's notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView stores a root view and again after onDestroyView clears
        // it.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // LoginFragment does not build a view here, so the layout is inflated with attachToRoot
        // false and the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // LoginFragment's cleanup runs first. The nulled fields then make attemptLogin return
        // early if a deferred call still arrives.
        super.onDestroyView();
        contentView_ = null;
        mEmailView = null;
        mRootLayout = null;
        mPasswordView = null;
        btnLogin = null;
        mProgressView = null;
        login_form = null;
        mVersion = null;
        progress = null;
        logo = null;
        checkboxRemberme = null;
        forgetMdpText = null;
        forgetIdentifiant = null;
        hasCodeText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged through the listener that init_ registered.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById on contentView_; an id missing from the layout leaves
        // its field null.
        mEmailView = ((EditText) hasViews.findViewById(R.id.email));
        mRootLayout = ((LinearLayout) hasViews.findViewById(R.id.activity_login_root));
        mPasswordView = ((EditText) hasViews.findViewById(R.id.password));
        btnLogin = ((Button) hasViews.findViewById(R.id.email_sign_in_button));
        mProgressView = ((ProgressBar) hasViews.findViewById(R.id.login_progress));
        login_form = ((LinearLayout) hasViews.findViewById(R.id.email_login_form));
        mVersion = ((TextView) hasViews.findViewById(R.id.app_version));
        progress = ((LinearLayout) hasViews.findViewById(R.id.progress_layout));
        logo = ((ImageView) hasViews.findViewById(R.id.logo));
        checkboxRemberme = ((CheckBox) hasViews.findViewById(R.id.remember_me));
        forgetMdpText = ((TextView) hasViews.findViewById(R.id.mdp_oublie_text));
        forgetIdentifiant = ((TextView) hasViews.findViewById(R.id.identifiant_oublie_text));
        hasCodeText = ((TextView) hasViews.findViewById(R.id.has_code_text));
        // The inscription view has no field, so it is looked up only to wire its click.
        View view_inscription = hasViews.findViewById(R.id.inscription);
        // Each listener is attached only when its view exists and forwards to the matching
        // annotated method.
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnLoginClicked();
                }

            });
        }
        if (view_inscription != null) {
            view_inscription.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    inscriptionClicked();
                }

            });
        }
        if (hasCodeText != null) {
            hasCodeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickHasCode();
                }

            });
        }
        if (forgetMdpText != null) {
            forgetMdpText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clickMDPForget();
                }

            });
        }
        if (forgetIdentifiant != null) {
            forgetIdentifiant.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    identifiantForget();
                }

            });
        }
        // afterViews runs last because it uses the fields and views bound above.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // args is the Bundle that the builder collected; it becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
