/*
 * Holds string keys mapped to values and renders them as one text through toString. putNonNull is
 * the only way entries are added, and it drops null values, so every stored value is non-null.
 * toString writes an opening token, then for each entry the key, a separator and the value,
 * followed by a token that differs for the last entry; strings, integers, booleans, nested maps of
 * this type and arrays are handled. All tokens come from the STRINGS table, which the three decode
 * helpers fill once in the static block.
 */
package rennovel.tasks;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ToaStringMap
{
    /**
     * A HashMap, so toString emits entries in hash order, not insertion order.
     */
    private final HashMap<String, Object> entries = new HashMap<String, Object>();
    private static String[] STRINGS;
    private static int[] CONSTANTS;
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    void putNonNull(final String key, final Object value) {
        // A null value leaves any earlier value for the key in place; a non-null value replaces
        // it.
        if (isNotNull(value)) {
            this.entries.put(key, value);
        }
    }
    
    // Small integers used as indices into STRINGS and as cipher parameters
    private static void initConstants() {
        (ToaStringMap.CONSTANTS = new int[9])[0] = 0;
        ToaStringMap.CONSTANTS[1] = " ".length();
        ToaStringMap.CONSTANTS[2] = "  ".length();
        ToaStringMap.CONSTANTS[3] = "   ".length();
        ToaStringMap.CONSTANTS[4] = 4;
        ToaStringMap.CONSTANTS[5] = 5;
        ToaStringMap.CONSTANTS[6] = 6;
        ToaStringMap.CONSTANTS[7] = 7;
        ToaStringMap.CONSTANTS[8] = 8;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private String copyString(final String s) {
        return "" + s + "";
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        final Set<Map.Entry<String, Object>> entrySet = this.entries.entrySet();
        // With an empty map only this opening token is appended, since the loop body never runs.
        sb.append(ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[0]]);
        // Counts the entries written so far, so the last one can receive STRINGS[6] instead of
        // STRINGS[7].
        int entryIndex = ToaStringMap.CONSTANTS[0];
        for (final Map.Entry<String, Object> entry : entrySet) {
            final Object value = entry.getValue();
            sb.append(this.copyString(entry.getKey())).append(ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[1]]);
            if (isNonZero((value instanceof String) ? 1 : 0)) {
                sb.append(this.copyString(String.valueOf(value)));
            }
            else if (isNonZero((value instanceof Integer) ? 1 : 0)) {
                // Integer values go through String.valueOf and are parsed back, so the appended
                // text is their plain decimal form.
                sb.append(Integer.valueOf(String.valueOf(value)));
            }
            else if (isNonZero((value instanceof Boolean) ? 1 : 0)) {
                sb.append(value);
            }
            else if (isNonZero((value instanceof ToaStringMap) ? 1 : 0)) {
                // Nested maps are rendered recursively by their own toString.
                sb.append(value.toString());
            }
            else if (isNonZero(value.getClass().isArray() ? 1 : 0)) {
                sb.append(ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[2]]);
                final int length = Array.getLength(value);
                // Example with a three-element array: elements 0 and 1 are each followed by
                // STRINGS[3], element 2, the last, by STRINGS[4], and STRINGS[5] then closes the
                // list.
                for (int i = ToaStringMap.CONSTANTS[0]; isLess(i, length); ++i) {
                    sb.append(Array.get(value, i).toString()).append(notEqual(i, length - ToaStringMap.CONSTANTS[1]) ? ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[3]] : ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[4]]);
                }
                sb.append(ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[5]]);
            }
            ++entryIndex;
            // Example with two entries: the first gets STRINGS[7], and the second, where
            // entryIndex reaches the size 2, gets STRINGS[6].
            sb.append(isEqual(entryIndex, entrySet.size()) ? ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[6]] : ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[7]]);
        }
        return "" + sb.toString() + "";
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    // Decodes the separators and brackets used by toString
    private static void initStrings() {
        (ToaStringMap.STRINGS = new String[ToaStringMap.CONSTANTS[8]])[ToaStringMap.CONSTANTS[0]] = xorDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[1]] = xorDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[2]] = cipherDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[3]] = desDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[4]] = xorDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[5]] = xorDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[6]] = cipherDecode("", "");
        ToaStringMap.STRINGS[ToaStringMap.CONSTANTS[7]] = desDecode("", "");
    }
    
    private static boolean notEqual(final int n, final int n2) {
        return n != n2;
    }
    
    static {
        // initConstants must run first, because initStrings sizes STRINGS with CONSTANTS[8] and
        // indexes it, and the decoders choose the cipher mode, through CONSTANTS.
        initConstants();
        initStrings();
    }
    
    private static String desDecode(final String encoded, final String key) {
        try {
            // The key text is hashed, the digest is cut to its first 8 bytes (CONSTANTS[8]) to
            // form a DES key, and the cipher is opened in mode 2, which is Cipher.DECRYPT_MODE.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ToaStringMap.CONSTANTS[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ToaStringMap.CONSTANTS[2], secretKeySpec);
            // The input is Base64 text; the decrypted bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed and turns into null, which then becomes the value of that
            // STRINGS slot.
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String cipherDecode(final String encoded, final String key) {
        try {
            // Unlike desDecode, the full digest is used as the key, with the algorithm named by
            // the given string; failures likewise yield null.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ToaStringMap.CONSTANTS[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String xorDecode(String encoded, final String key) {
        // The input is first Base64-decoded to UTF-8 text, then each character is XORed with the
        // key character at its position modulo the key length; with a three-character key,
        // character 4 uses key character 1.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int index = ToaStringMap.CONSTANTS[0];
        for (final char c : encoded.toCharArray()) {
            sb.append((char)(c ^ keyChars[index % keyChars.length]));
            ++index;
        }
        return "" + sb.toString() + "";
    }
}
