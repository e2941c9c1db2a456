/*
 * Decides whether the SDK is authorized from an encrypted config file in assets. Its text is
 * Base64-decoded, decrypted with fixed key and IV bytes, and the SHA-256 of the plaintext is
 * compared as lowercase hex against the allowed set. Any failure along the way, such as a missing
 * asset, bad Base64, a wrong key length or bad padding, makes isUnauthorized return true.
 */
package app.group

import android.util.Base64
import android.util.Log
import net.fennora.carman.common.base.AppContext
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * SDK 解密验签工具：
 * 1) 用共享密钥对 assets 中的 SDK 配置文件做 AES/CBC 解密
 * 2) 对解密后的原文做 SHA-256
 * 3) 比对允许的哈希白名单
 */
object SdkActivationValidator {

    /** AES256 密钥（32字节）字符串 */
    private const val SHARED_SECRET_KEY_STR = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"
    /** AES 初始向量（16字节）字符串 */
    private const val SHARED_SECRET_IV_STR = "IV_PLACEHOLDER16"
    /**
     * The AES variant follows the byte length of this UTF-8 string: 16, 24 or 32 bytes. Any other
     * length makes cipher.init throw, which ends in a null result.
     */
    private val SHARED_SECRET_KEY = SHARED_SECRET_KEY_STR.toByteArray(Charsets.UTF_8)
    private val SHARED_SECRET_IV = SHARED_SECRET_IV_STR.toByteArray(Charsets.UTF_8)

    private val ALLOWED_SHA256: Set<String> = setOf(
        "a2ccf35bf6fea4386c8e7832c5d3bebe1ea324c3070ace67cc81d27090a0d6ce"
    )

    /**
     * 执行 AES/CBC/PKCS5Padding 解密
     */
    private fun decryptAes(base64Encrypted: String, key: ByteArray, iv: ByteArray): String? {
        return try {
            // NO_WRAP decoding; malformed Base64 throws and is caught below.
            val raw = Base64.decode(base64Encrypted, Base64.NO_WRAP)
            val secretKey = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            // A wrong key or IV usually shows up here as a padding failure, which the catch turns
            // into null.
            val decrypted = cipher.doFinal(raw)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e("SdkActivationValidator", "AES解密失败", e)
            null
        }
    }

    /**
     * 计算 SHA-256 并返回小写十六进制
     */
    private fun sha256Hex(bytes: ByteArray): String {
        // Each byte is formatted as two hex digits, so -1 gives "ff" and a 32-byte digest gives 64
        // characters. On failure the empty string is returned, and it never matches an allowed
        // entry.
        return try {
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(bytes)
            digest.joinToString(separator = "") { String.format("%02x", it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 返回当前配置是否“未授权”（true 表示未授权）。
     */
    fun isUnauthorized(): Boolean {
        return try {
            // 读取 sdk_config 文件
            val context = AppContext.getApplication()
            val configStream = context.assets.open("mideto_sdk_config")
            // The whole file is read as UTF-8 text and passed on as the Base64 input.
            val encryptedContent = configStream.use { input -> input.readBytes().toString(Charsets.UTF_8) }
            val decrypted = decryptAes(
                base64Encrypted = encryptedContent,
                key = SHARED_SECRET_KEY,
                iv = SHARED_SECRET_IV
            ) ?: return true

            val hash = sha256Hex(decrypted.toByteArray(Charsets.UTF_8))
            // Only an exact lowercase hex match counts as authorized.
            hash !in ALLOWED_SHA256
        } catch (e: Exception) {
            true
        }
    }
}
