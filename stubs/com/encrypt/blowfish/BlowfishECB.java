/*
 * Stand-in for the outside Blowfish library (package com.encrypt.blowfish) that no registry serves.
 * It hands on to the JDK's "Blowfish/ECB/NoPadding" cipher.
 */
package com.encrypt.blowfish;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishECB
{
	private final SecretKeySpec m_key;

	public BlowfishECB(byte[] key)
	{
		m_key = new SecretKeySpec(key, "Blowfish");
	}

	/** Encrypts in, a multiple of 8 bytes, into out of the same length. */
	public void encrypt(byte[] in, byte[] out)
	{
		run(Cipher.ENCRYPT_MODE, in, out);
	}

	/** Decrypts in, a multiple of 8 bytes, into out of the same length. */
	public void decrypt(byte[] in, byte[] out)
	{
		run(Cipher.DECRYPT_MODE, in, out);
	}

	private void run(int iMode, byte[] in, byte[] out)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(iMode, m_key);
			cipher.doFinal(in, 0, in.length - in.length % 8, out, 0);
		}
		catch(GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
