/*
 * Collects an activation code, sends it with the stored token through a Volley request built by
 * NetworkTasks, and reacts to the ApplicationEvents.RegisterUser result that arrives on the
 * default EventBus. The fragment is subscribed while its view exists: afterViews registers it and
 * onDestroyView unregisters it. On success it shows a toast and posts a ChangeFragment event that
 * swaps in the login screen. On failure it writes an error message under the field.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.register_by_code_fragment)
public class RegisterByCodeFragment extends Fragment
{
    /**
     * Compared, ignoring case, with each RegisterUser event's destination so that results meant
     * for other subscribers of the same event type are ignored.
     */
    public static String TAG = "RegisterByCodeFragment";

    @ViewById(R.id.code_edittext)
    EditText codeEditext;

    @ViewById(R.id.message_activation)
    TextView msgError;

    public static RegisterByCodeFragment newInstance() {
        RegisterByCodeFragment_ registrationFragment = new RegisterByCodeFragment_();
        return registrationFragment;
    }

    @AfterViews
    public void afterViews()
    {
        // EventBus rejects a second registration of the same subscriber, so the guard lets
        // afterViews run again without error.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Click(R.id.ac_registration_validate_code)
    public void validateClicked()
    {
        // Only an empty field is rejected here; any other text, spaces included, is sent for the
        // server to judge.
        if (!codeEditext.getText().toString().isEmpty())
        {
            Map<String, String> params = new HashMap<>();

            params.put("token", SharedPrefs.getString(getContext(),"token"));
            params.put("code", codeEditext.getText().toString());
            // Each click builds its own request queue for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.registerBYCodeUser(params));
        }
        else
        {
           msgError.setText("Votre code d'activation n'est pas valide !");
        }
    }


    @Subscribe
    public void onEvent(ApplicationEvents.RegisterUser event)
    {
        if (event.destination.equalsIgnoreCase(TAG))
        {
            if (event.success)
            {
                Toast.makeText(getActivity(), "Compte activé, Connectez-Vous avec votre email et mot de passe. ", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(LoginFragment.newInstance()));

            }
            else
            {
                msgError.setText("Votre code d'activation n'est pas valide !");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
