/*
 * Event payload classes posted on EventBus; a subscriber receives an event by declaring a
 * @Subscribe method whose parameter is the matching class. Several events carry a destination
 * string, letting one event type serve many screens, each of which filters on its own tag. The
 * other fields are public and set only through constructors, and which ones are filled depends on
 * the constructor chosen. The outer class is only a namespace and cannot be created.
 */
package fr.brarator.neolia.events;

import android.support.v4.app.Fragment;

import fr.brarator.neolia.models.FragmentTrasitionModel;

import java.util.List;

public class ApplicationEvents {

    /*===========================================================PRIVATE CONSTRUCTOR========================================================*/
    private ApplicationEvents() {
        // Throwing, rather than leaving the constructor empty, also blocks creation from inside
        // the class or through reflection.
        throw new IllegalStateException("ApplicationEvents class");
    }

    /**
     * Empty events carry no data; subscribers react to the type alone.
     */
    public static class GettingPendingClaimsHistoryTaskDone {
    }

    public static class DownloadTaskDone {
        public String msg;
        public DownloadTaskDone(String message) {
            msg = message;
        }
    }

    public static class GetContactsTaskDone {
    }

    /**
     * destination lets the subscribing screen tell whether the result is meant for it.
     */
    public static class UpdateUserInfoTaskDone {
        public boolean success;
        public String destination;
        public UpdateUserInfoTaskDone(String destination, boolean success) {
            this.destination = destination;
            this.success = success;
        }
    }

    public static class UpdateUserPicTaskDone {
        public String msg;
        public UpdateUserPicTaskDone(String message) {
            msg = message;
        }
    }

    public static class GoToDashboard {
    }

    /**
     * The two-argument constructor sets msg to "" rather than leaving it null.
     */
    public static class NetworkTaskStatus {
        public Boolean status;
        public String msg, destination;
        public NetworkTaskStatus(String dest, Boolean status) {
            this.status = status;
            destination = dest;
            msg = "";
        }

        public NetworkTaskStatus(String dest, Boolean status, String message) {
            this.status = status;
            destination = dest;
            msg = message;
        }
    }

    /**
     * msg is "" with the (dest, success) constructor, the given value with the String one, and
     * null with every other constructor; rscMsg stays 0 unless the int constructor is used.
     */
    public static class NetworkTaskDone {
        public boolean success;
        public String destination, msg;
        public int rscMsg;

        /**
         * destination defaults to "" so equalsIgnoreCase checks in subscribers do not hit null; it
         * matches no non-empty tag.
         */
        public NetworkTaskDone () {
            destination = "";
        }

        public NetworkTaskDone(String dest) {
            destination = dest;
        }

        public NetworkTaskDone(String dest, boolean success) {
            destination = dest;
            this.success = success;
            msg = "";
        }

        public NetworkTaskDone(String dest, boolean success, String msg) {
            destination = dest;
            this.success = success;
            this.msg = msg;
        }

        public NetworkTaskDone(String dest, boolean success, int rscMsg) {
            destination = dest;
            this.success = success;
            this.rscMsg = rscMsg;
        }
    }

    /**
     * The constructor takes currentPayment first and amount second, unlike the field order, so
     * callers must pass arguments in that order. PaymentDialog reads Amount as a dot-decimal,
     * possibly negative, amountPayed as integer cents, and currentPayment as possibly the text
     * "null".
     */
    public static class GetCurrentPaymentTaskDone {
        public String Amount, currentPayment, amountPayed;

        public GetCurrentPaymentTaskDone(String currentPayment, String amount, String amountPayed) {
            Amount = amount;
            this.currentPayment = currentPayment;
            this.amountPayed = amountPayed;
        }
    }

    public static class AddOccupantTaskDone {
        public String destination, msg;
        public AddOccupantTaskDone (String dest, String message) {
            destination = dest;
            msg = message;
        }
    }

    /**
     * status is a boxed Boolean and may be null, so unboxing it in a subscriber can throw.
     */
    public static class AddClaimTaskDone {
        public String msg;
        public Boolean status;

        public AddClaimTaskDone(String msg, Boolean status) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class GettingPendingClaimsTaskDone {

    }

    public static class SendQuitusTaskDone {
        public String destination, msg;
        public SendQuitusTaskDone(String dest, String message) {
            this.destination = dest;
            this.msg = message;
        }
    }

    /**
     * Carries the fragment a subscriber should display.
     */
    public static class ChangeFragment {
        public Fragment fragment;
        public ChangeFragment (Fragment f) {
            fragment = f;
        }
    }

    /**
     * transitions is passed through as given; it may be empty or null.
     */
    public static class ChangeFragmentWithTransition {
        public Fragment fragment;
        public List<FragmentTrasitionModel> transitions;
        public ChangeFragmentWithTransition (Fragment f, List<FragmentTrasitionModel> transitions) {
            fragment = f;
            this.transitions = transitions;
        }
    }

    /**
     * title is an int, not text.
     */
    public static class ChangeTabTitle {
        public int title;
        public ChangeTabTitle (int title) {
            this.title = title;
        }
    }

    /**
     * As with NetworkTaskDone, msg is set only by the String constructor and rscMsg only by the
     * int one; each is otherwise null or 0.
     */
    public static class RegisterUser {
        public boolean success;
        public int rscMsg;
        public String destination, msg;
        public RegisterUser (String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }

        public RegisterUser (String destination, boolean success, int rscMsg) {
            this.success = success;
            this.destination = destination;
            this.rscMsg = rscMsg;
        }

        public RegisterUser (String destination, boolean success, String msg) {
            this.success = success;
            this.destination = destination;
            this.msg = msg;
        }
    }

    /**
     * Reports only success and which screen asked.
     */
    public static class UpdateBillingAdress {
        public boolean success;
        public String destination;
        public UpdateBillingAdress (String destination, boolean success) {
            this.success = success;
            this.destination = destination;
        }
    }
}
