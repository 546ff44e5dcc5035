/*
 * Wraps the lease screen in a subclass that inflates the lease layout, binds every widget field by
 * id and then calls the parent's afterViews. In onCreate it installs its own notifier so that
 * init_ registers this fragment as the listener, and it restores the previous notifier afterwards.
 * onViewCreated fires that notifier, which runs onViewChanged to bind the fields. onDestroyView
 * clears them again, and a builder creates instances with an arguments bundle.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogementFragment_ extends LogementFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by findViewById; null before onCreateView and after onDestroyView, so lookups
     * then return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; registration in init_ attaches this fragment to it, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LogementFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this instance's notifier is
        // swapped in first and the old one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Looks only inside this fragment's content view, giving onViewChanged an id lookup scoped to
     * the fragment.
     */
    public View findViewById(int id) {
        return contentView_ != null ? contentView_.findViewById(id) : null;
    }

    /**
     * Inflates the lease layout only when the parent returns no view, with attachToRoot false
     * since the fragment manager attaches it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.brarator.neolia.R.layout.fragment_logement, container, false);
        }
        return contentView_;
    }

    /**
     * Drops the root and all 21 widget references once the view is destroyed; the selected lease
     * in bail is left as it is.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        adresseValue = null;
        adresseTitle = null;
        dateEntreeSignTitle = null;
        loyerTitle = null;
        chargeTitle = null;
        garantieTitle = null;
        adresseView = null;
        dateSignView = null;
        chargeView = null;
        dateSignValue = null;
        dateEntreeSignValue = null;
        surfaceValue = null;
        surfaceSeparator = null;
        surfaceTitle = null;
        loyerValue = null;
        chargeValue = null;
        garantieValue = null;
        imgTitle = null;
        contratSpinner = null;
        mListLogementAdress = null;
        scrollListLogement = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Fires the notifier only after the parent's onViewCreated, so the fields are bound just
     * before afterViews fills the spinner.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Binds all 21 widget fields of the parent, casting each to its declared type, then calls
     * afterViews; no click listeners are attached here.
     */
    public void onViewChanged(HasViews hasViews) {
        adresseValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.adresseValue));
        adresseTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.adresseTitle));
        dateEntreeSignTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.dateEntreeSignTitle));
        loyerTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.loyerTitle));
        chargeTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.chargeTitle));
        garantieTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.garantieTitle));
        adresseView = hasViews.findViewById(fr.brarator.neolia.R.id.adresseView);
        dateSignView = hasViews.findViewById(fr.brarator.neolia.R.id.dateSignView);
        chargeView = hasViews.findViewById(fr.brarator.neolia.R.id.chargeView);
        dateSignValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.dateSignValue));
        dateEntreeSignValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.dateEntreeSignValue));
        surfaceValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.surfaceValue));
        surfaceSeparator = hasViews.findViewById(fr.brarator.neolia.R.id.surface_separator);
        surfaceTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.surfaceTitle));
        loyerValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.loyerValue));
        chargeValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.chargeValue));
        garantieValue = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.garantieValue));
        imgTitle = ((ImageView) hasViews.findViewById(fr.brarator.neolia.R.id.imgTitle));
        contratSpinner = ((Spinner) hasViews.findViewById(fr.brarator.neolia.R.id.contratSpinner));
        mListLogementAdress = ((ListView) hasViews.findViewById(fr.brarator.neolia.R.id.list_logement_adress));
        scrollListLogement = ((ScrollView) hasViews.findViewById(fr.brarator.neolia.R.id.scrollListLogement));
        // Must run after the bindings above, because afterViews sets the spinner's adapter and
        // listener straight away.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LogementFragment>
    {


        /**
         * Attaches the builder's arguments bundle to a new instance; the "type" argument needed by
         * LogementFragment must be among them, as newInstance does by hand.
         */
        public LogementFragment build() {
            LogementFragment_ fragment_ = new LogementFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
