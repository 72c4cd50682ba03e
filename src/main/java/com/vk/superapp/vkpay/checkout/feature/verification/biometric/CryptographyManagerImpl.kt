/*
 * Builds AES/GCM ciphers under an Android Keystore key that is looked up by alias and generated on
 * first use, and passes data through them. An encryption cipher picks its own random IV, which the
 * caller reads from cipher.iv and must keep. Decryption needs that IV again, along with the
 * 128-bit tag length.
 */
package com.vk.superapp.vkpay.checkout.feature.verification.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.CryptographyManager
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** AES-GCM under a key of the Android Keystore that needs the user's biometric check for each use. */
internal class CryptographyManagerImpl : CryptographyManager {

    /**
     * No IV is supplied, so the Keystore provider generates a fresh one at init; two encryptions
     * of the same text therefore differ.
     */
    override fun getInitializedCipherForEncryption(keyName: String): Cipher =
        cipher().apply { init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyName)) }

    /**
     * 128 is the GCM tag length in bits. doFinal fails with AEADBadTagException if the IV or the
     * ciphertext differ from those of the encryption.
     */
    override fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher =
        cipher().apply { init(Cipher.DECRYPT_MODE, getOrCreateKey(keyName), GCMParameterSpec(128, initializationVector)) }

    /**
     * The output is the ciphertext followed by the 16-byte tag. The cipher must already be
     * unlocked by the prompt, since the key requires user authentication.
     */
    override fun encryptData(plaintext: String, cipher: Cipher): ByteArray = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

    override fun decryptData(ciphertext: ByteArray, cipher: Cipher): ByteArray = cipher.doFinal(ciphertext)

    private fun cipher() = Cipher.getInstance("AES/GCM/NoPadding")

    private fun getOrCreateKey(keyName: String): SecretKey {
        // The AndroidKeyStore must be loaded, with null, before getKey. Only a handle to the key
        // comes back; its material stays in the store.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(keyName, null) as? SecretKey)?.let { return it }
        val spec = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
            .build()
        // Generating under the alias stores the key in the Keystore, so later calls with the same
        // name take the early return above.
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE).run {
            init(spec)
            generateKey()
        }
    }

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
    }
}
