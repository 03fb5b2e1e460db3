/*
 * Checks the app's own signing certificate and tests strings against fixed SHA-512 digests.
 * verifySignature reads the package's signatures from PackageManager and shows a warning dialog on
 * a mismatch. Dismissing that dialog runs ExitOnDismissListener, and if the package cannot be
 * found the activity is finished instead. verifyDigest and matchesAnyDigest each hash their input
 * with SHA-512 and compare it byte for byte against embedded digests. Both return false when the
 * algorithm is unavailable. The methods are static and share no state.
 */
package app.vector.indicators.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.vector.indicators.ExitOnDismissListener;
import app.vector.indicators.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AppSignatureVerifier {
	// shows a warning dialog if the app is not signed with exactly one of the expected certificates
	@SuppressLint("PackageManagerGetSignatures")
	public static void verifySignature(final Activity activity) {
		try {
			// GET_SIGNATURES gives the certificates the package was signed with; the test below
			// looks only at the first one's hashCode and at the array length.
			final Signature[] signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

			// && binds tighter than ||, so the warning appears when the first signature's hash
			// equals neither expected value, or when there is not exactly one signature.
			if (signatures[0].hashCode() != 1749388302 && signatures[0].hashCode() != -1010910174 || signatures.length != 1) {
				// The dialog offers store, email and cancel choices, and ExitOnDismissListener is
				// attached to it.
				final android.support.v7.a.t dialog = new android.support.v7.a.t(activity);
				dialog
						.a(R.string.warning)
						.b(R.string.corrupted_message)
						.a(R.string.store, new StoreClickListener(activity))
						.b(R.string.email, new EmailClickListener(activity))
						.c(R.string.cancel, null)
						.a(new ExitOnDismissListener(activity));
				dialog.b().show();
			}
		} catch (final PackageManager.NameNotFoundException e) {
			// The activity is closed when its own package cannot be looked up, since no signature
			// can be read.
			activity.finish();
		}
	}

	/**
	 * Returns true when the SHA-512 of input equals either of two embedded digests; getBytes()
	 * uses the platform default charset, so that charset decides the bytes hashed for non-ASCII
	 * text.
	 */
	public static boolean verifyDigest(final String input) {
		final byte[] fixedDigest = {(byte) 0xf7, (byte) 0xb9, (byte) 0x15, (byte) 0x64, (byte) 0xe9, (byte) 0xb5, (byte) 0x59, (byte) 0x34, (byte) 0xab, (byte) 0x6d, (byte) 0xd0, (byte) 0x15, (byte) 0x78, (byte) 0xca, (byte) 0x7d, (byte) 0xf6, (byte) 0x06, (byte) 0xae, (byte) 0x82, (byte) 0xd8, (byte) 0x09, (byte) 0x0f, (byte) 0x90, (byte) 0x46, (byte) 0x68, (byte) 0xb7, (byte) 0x71, (byte) 0x14, (byte) 0x5d, (byte) 0xde, (byte) 0xd1, (byte) 0xb4, (byte) 0xf3, (byte) 0xbc, (byte) 0x9e, (byte) 0xdf, (byte) 0x18, (byte) 0x67, (byte) 0xde, (byte) 0x95, (byte) 0x07, (byte) 0x4c, (byte) 0xe1, (byte) 0x3f, (byte) 0x7d, (byte) 0xe2, (byte) 0x3c, (byte) 0x09, (byte) 0x2d, (byte) 0x8f, (byte) 0xe8, (byte) 0x53, (byte) 0x5e, (byte) 0x79, (byte) 0x39, (byte) 0x2a, (byte) 0x92, (byte) 0xa1, (byte) 0xdf, (byte) 0x03, (byte) 0xb3, (byte) 0x48, (byte) 0x07, (byte) 0xfe};
		final byte[] digest;
		try {
			final MessageDigest digester = MessageDigest.getInstance("SHA-512");
			digester.update(input.getBytes());
			digest = digester.digest();
			// Arrays.equals compares the length and every byte, so only an exact 64-byte match
			// counts.
			return Arrays.equals(digest, new byte[]{(byte) 0xf2, (byte) 0x07, (byte) 0x7d, (byte) 0x60, (byte) 0x3d, (byte) 0x69, (byte) 0xa1, (byte) 0xce, (byte) 0x24, (byte) 0xfd, (byte) 0x70, (byte) 0x5c, (byte) 0x46, (byte) 0xb3, (byte) 0xa2, (byte) 0xb6, (byte) 0x11, (byte) 0xe7, (byte) 0xe1, (byte) 0xe5, (byte) 0x26, (byte) 0x5f, (byte) 0x46, (byte) 0xc8, (byte) 0x11, (byte) 0x6b, (byte) 0xc4, (byte) 0x66, (byte) 0xb5, (byte) 0xdd, (byte) 0xbc, (byte) 0x45, (byte) 0x17, (byte) 0x50, (byte) 0xe0, (byte) 0x19, (byte) 0xa7, (byte) 0x29, (byte) 0xe9, (byte) 0x1a, (byte) 0xf6, (byte) 0x34, (byte) 0xf5, (byte) 0x13, (byte) 0xec, (byte) 0x73, (byte) 0xe7, (byte) 0x38, (byte) 0x95, (byte) 0x2f, (byte) 0x52, (byte) 0x7a, (byte) 0xe1, (byte) 0x75, (byte) 0xc0, (byte) 0x3c, (byte) 0xa1, (byte) 0xcd, (byte) 0xc0, (byte) 0x06, (byte) 0xce, (byte) 0xbc, (byte) 0xc3, (byte) 0x08}) || Arrays.equals(digest, fixedDigest);
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			// A missing SHA-512 provider is reported as no match rather than as an error.
			return false;
		}
	}

	/**
	 * Same hashing as verifyDigest, but the digest is checked against each entry of knownDigests
	 * in turn. Entries can be added without touching the loop; with the single current entry it
	 * acts as one equality test.
	 */
	public static boolean matchesAnyDigest(final String input) {
		final byte[][] knownDigests = {new byte[]{(byte) 0xb8, (byte) 0x45, (byte) 0x76, (byte) 0xc1, (byte) 0x56, (byte) 0x13, (byte) 0x05, (byte) 0x80, (byte) 0x75, (byte) 0x7a, (byte) 0x1d, (byte) 0xeb, (byte) 0xfb, (byte) 0xa0, (byte) 0x57, (byte) 0x5e, (byte) 0x8f, (byte) 0x0a, (byte) 0x3d, (byte) 0xeb, (byte) 0x94, (byte) 0x12, (byte) 0x25, (byte) 0x99, (byte) 0x9a, (byte) 0xc7, (byte) 0x70, (byte) 0xae, (byte) 0xb5, (byte) 0x50, (byte) 0x47, (byte) 0x00, (byte) 0x85, (byte) 0xdb, (byte) 0x24, (byte) 0xea, (byte) 0x6f, (byte) 0x45, (byte) 0xcf, (byte) 0xd3, (byte) 0x8d, (byte) 0x2f, (byte) 0xa8, (byte) 0x0e, (byte) 0x48, (byte) 0x7d, (byte) 0xdc, (byte) 0x7a, (byte) 0xf1, (byte) 0xe9, (byte) 0x4c, (byte) 0x8f, (byte) 0x57, (byte) 0xad, (byte) 0xb1, (byte) 0x79, (byte) 0x18, (byte) 0x24, (byte) 0x2c, (byte) 0x07, (byte) 0x51, (byte) 0x3d, (byte) 0x8b, (byte) 0xde}};

		final byte[] digest;
		try {
			final MessageDigest digester = MessageDigest.getInstance("SHA-512");
			digester.update(input.getBytes());
			digest = digester.digest();
			for (final byte[] knownDigest : knownDigests) {
				if (Arrays.equals(digest, knownDigest)) {
					return true;
				}
			}
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		}
		// Reached when no entry matched.
		return false;
	}

}
