package fr.brarator.neolia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the news detail layout, binds its views and then runs afterViews. The intents that open
 * the detail target this class, so it is the one the manifest declares.
 */
public final class DetailNewsActivity_
    extends DetailNewsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate reads the news item first; the content view is set afterwards, so
        // afterViews finds it loaded.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored so objects created later do not register with this
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.detail_news_fragment);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant binds the fields again and reruns afterViews, so a second
        // call runs afterViews a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.coordinatorLayout));
        titleNews = ((TextView) hasViews.findViewById(R.id.titleNews));
        descriptionNews = ((TextView) hasViews.findViewById(R.id.descriptionNews));
        imgNews = ((ImageView) hasViews.findViewById(R.id.imgNews));
        // Last, so every field is bound when afterViews runs.
        afterViews();
    }

}
