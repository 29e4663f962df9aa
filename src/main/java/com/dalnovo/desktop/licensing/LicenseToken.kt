/*
 * Holds a license token whose payload has passed an Ed25519 signature check and been decoded into
 * claims. The private constructor means parseAndVerify is the only way to build one. It splits the
 * compact string, base64url-decodes both halves, and checks the signature over the payload bytes
 * with a lazily built public key before parsing any JSON. Every failure along that path yields
 * null rather than an exception.
 */
package com.dalnovo.desktop.licensing

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.serialization.json.Json

/**
 * A signed license token.
 *
 * Wire format: `base64url(payload) + "." + base64url(signature)`.
 * The app verifies the Ed25519 signature against [PUBLIC_KEY_BASE64] before trusting
 * a single field of the payload.
 */
class LicenseToken private constructor(
    /** The compact token, trimmed. */
    val raw: String,
    val claims: LicenseClaims,
) {
    companion object {
        /**
         * This is standard base64, not base64url, so it is decoded with Base64.getDecoder and
         * prefixed before use.
         */
        private const val PUBLIC_KEY_BASE64 = "MiS2VmvOg1AdvnbuQPi0tNQoHMa44W+4fha6hDe17KU="

        // X.509 SubjectPublicKeyInfo prefix for Ed25519:
        //   30 2a | 30 05 | 06 03 2b 65 70 | 03 21 00
        private val ED25519_SPKI_PREFIX = byteArrayOf(
            0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00,
        )

        /**
         * Unknown keys in the payload are skipped, so extra claims do not make decoding fail.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Built on the first verification and then reused. Prepending the SPKI header lets a bare
         * key go through X509EncodedKeySpec. If building it fails, the exception is caught by
         * runCatching in parseAndVerify.
         */
        private val publicKey: PublicKey by lazy {
            val raw = Base64.getDecoder().decode(PUBLIC_KEY_BASE64)
            val keySpec = X509EncodedKeySpec(ED25519_SPKI_PREFIX + raw)
            KeyFactory.getInstance("Ed25519").generatePublic(keySpec)
        }

        /**
         * Parses and verifies a token. Returns null for ANY problem - bad signature,
         * malformed input, unknown algorithm.
         */
        fun parseAndVerify(raw: String): LicenseToken? {
            return runCatching {
                val parts = raw.trim().split('.')
                // Exactly one dot is required; an empty string or a token with more segments
                // returns null.
                if (parts.size != 2) return null

                val payload = Base64.getUrlDecoder().decode(parts[0])
                val signature = Base64.getUrlDecoder().decode(parts[1])

                val verifier = Signature.getInstance("Ed25519")
                verifier.initVerify(publicKey)
                verifier.update(payload)
                // The signature covers the decoded payload bytes, not the base64 text.
                if (!verifier.verify(signature)) return null

                // Claims are parsed only after the signature verifies; malformed JSON throws here
                // and becomes null through getOrNull.
                val claims = json.decodeFromString(
                    LicenseClaims.serializer(),
                    payload.decodeToString()
                )
                // No claim checking beyond the signature here.
                LicenseToken(raw.trim(), claims)
            }.getOrNull()
        }
    }
}
