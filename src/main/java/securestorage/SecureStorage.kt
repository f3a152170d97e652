// Secure storage: its options, the plugin that reads the stored values, and the callback and the
// result that a read answers through.
package securestorage

import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import channel.CallResult
import com.it_nomads.fluttersecurestorage.ciphers.j_2

/** Told once the storage cipher is ready (onStorageRead gets it) or could not be made (onError). */
interface StorageCallback {
    fun onStorageRead(any: Any?)

    fun onError(p0: Exception)
}

/** aliasSuffix ends the key pair's alias; resetOnError lets a failed operation clear the storage. */
class StorageOptions(private val suffix: String, @JvmField val resetOnError: Boolean) {
    fun aliasSuffix(): String = suffix
}

/** Keeps each value under its key, encrypted by the storage cipher and Base64-encoded. */
class StoragePlugin(@JvmField val preferences: SharedPreferences, @JvmField val options: StorageOptions) {
    companion object {
        /** Every stored value, decrypted. */
        @JvmStatic
        fun readAll(plugin: StoragePlugin, cipher: j_2): Map<String, String> {
            val values = HashMap<String, String>()
            for ((key, value) in plugin.preferences.all) {
                if (value is String) {
                    values[key] = String(cipher.decrypt(Base64.decode(value, Base64.DEFAULT)), Charsets.UTF_8)
                }
            }
            return values
        }

        /**
         * With resetOnError, the failed operation's key (every key for null) is removed and true
         * says the operation may be tried again; otherwise false.
         */
        @JvmStatic
        fun recover(plugin: StoragePlugin, operation: String, key: String?, e: Exception): Boolean {
            if (!plugin.options.resetOnError) {
                return false
            }
            Log.w("SecureStorage", "$operation failed, clearing ${key ?: "all keys"}", e)
            val editor = plugin.preferences.edit()
            if (key == null) editor.clear() else editor.remove(key)
            editor.apply()
            return true
        }
    }
}

/** A storage call's answer, passed to the method call's result. */
class StorageResult(private val result: CallResult) {
    fun success(value: Any?) = result.success(value)

    fun error(e: Exception) = result.error("storage", e.message, Log.getStackTraceString(e))
}
