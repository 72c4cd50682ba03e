package com.vk.superapp.vkpay.checkout.feature.verification.biometric.core

import javax.crypto.Cipher

/** Ciphers under a key that only a biometric check unlocks, and the data they encrypt. */
interface CryptographyManager {
    fun getInitializedCipherForEncryption(keyName: String): Cipher
    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher
    fun encryptData(plaintext: String, cipher: Cipher): ByteArray
    fun decryptData(ciphertext: ByteArray, cipher: Cipher): ByteArray
}
