package fr.brarator.neolia.utils;

import android.text.TextUtils;
import android.util.Patterns;

import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.TypeEmployementContractModel;

import java.util.List;

public class Tools {

    /**
     * The lease of the selected contract, or null when the leases are not loaded or hold no entry
     * at that position.
     */
    public static ContractLeaseModel getContractLease() {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        List<ContractLeaseModel> leases = manager.getContractLeaseModel();
        int position = manager.getContractPosition();
        // A negative or past-the-end position gives null rather than an IndexOutOfBoundsException,
        // so every caller must handle null.
        if (leases == null || position < 0 || position >= leases.size())
            return null;
        return leases.get(position);
    }

    /**
     * Label of an employment contract type id, taken from the loaded contract types. The id
     * itself is returned when no loaded type matches.
     */
    public static String getProfession(String typeContrat) {
        List<TypeEmployementContractModel> types = BraratorLocataireManager.getInstance().getTypeContracts();
        if (types != null && typeContrat != null) {
            for (TypeEmployementContractModel type : types) {
                // The given id is the receiver of equals, so a type whose own id is null never
                // matches, and null entries are skipped.
                if (type != null && typeContrat.equals(type.getIdTypeEmployementContract()))
                    return type.toString();
            }
        }
        // Null types or a null id fall through to here, so a null id comes back as null.
        return typeContrat;
    }

    public static boolean isEmailValid(String email) {
        // The emptiness test also screens out null, which matcher would reject with an exception.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters of which at least 2 digits. The rule against parts of the name or
     * email cannot be checked here: only the password is given.
     */
    public static boolean isPasswordValid(String password) {
        if (password == null || password.length() < 8)
            return false;
        int digits = 0;
        for (char c : password.toCharArray()) {
            // Character.isDigit counts any Unicode decimal digit, not only 0 to 9.
            if (Character.isDigit(c))
                digits++;
        }
        // For example, "abcdef12" passes with 8 characters and 2 digits, while "abcdefg1" fails.
        return digits >= 2;
    }

    /**
     * The value, or the fallback when the value is null or empty.
     */
    public static String strFilter(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
