/*
 * Hashes strings with SHA-1 or SHA-256 and derives a Blowfish-based hex value from a password and
 * two hex-encoded random blocks. Generate_e2Rnd chains the pieces: the hashed password keys a
 * decryption of both blocks, a SHA-256 hash of the first decrypted block keys an encryption of the
 * second, and bytes2Hex-style hex output is returned.
 */
package com.valletro.android;

import com.encrypt.blowfish.BinConverter;
import com.encrypt.blowfish.BlowfishECB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateE2Rnd {

    /**
     * 
     * @param strInput  輸入字串
     * @param intHashAlgorithm   	1: SHA
     *         				  		2: SHA256
     * 
     * @return HashHexString 加密後的 Hash Hex String
     */
	
	public static String EncryptToString(String strInput,int intHashAlgorithm) {
		
        // getBytes uses the platform default charset to turn the input into bytes.
        byte[] buffByteInput = strInput.getBytes();
        MessageDigest instance = null;

        try {
        	
            // intHashAlgorithm must be 1 or 2; any other value leaves instance null and the update
            // below throws NullPointerException. Null is returned only when the runtime lacks the
            // chosen algorithm.
            switch (intHashAlgorithm) {
            
	            case 1: // SHA1
	                
	            	instance = MessageDigest.getInstance("SHA-1");
	                break;
	
	            case 2: // SHA256
	                
	            	instance = MessageDigest.getInstance("SHA-256");
	                break;
            }
            
            instance.update(buffByteInput);
            byte[] buffByteHashValue = instance.digest();
            
            return bytes2Hex(buffByteHashValue);
            
        } catch (NoSuchAlgorithmException e) {
        	
            return null;
        }
    }
	
	public static byte[] EncryptToByte(byte[] buffByteInput,int intHashAlgorithm) {
		
        MessageDigest instance = null;

        try {
        	
            switch (intHashAlgorithm) {
            
	            case 1: // SHA1
	                
	            	instance = MessageDigest.getInstance("SHA-1");
	                break;
	
	            case 2: // SHA256
	                
	            	instance = MessageDigest.getInstance("SHA-256");
	                break;
            }
            
            instance.update(buffByteInput);
            byte[] buffByteHashValue = instance.digest();
            
            return buffByteHashValue;
            
        } catch (NoSuchAlgorithmException e) {
        	
            return null;
        }
    }
    
    /**
     * 把 buffByteHashValue --> HexString
     * 
     * @param buffByteHashValue:    SHA1/SHA256 加密後 的 ByteBuf
     * 
     * @return String
     */
	
	public static String bytes2Hex(byte[] buffByteHashValue) {
        
		String intHex = "";
        String fillZero = "";
        
        for (int i = 0; i < buffByteHashValue.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, e.g. -1 becomes 255, "ff";
            // one-digit results get a leading zero, so 10 gives "0a", keeping two lowercase digits
            // per byte.
            intHex = Integer.toHexString(buffByteHashValue[i] & 0xFF);

            if (intHex.length() == 1) {
                fillZero = fillZero + "0";
            }
            
            fillZero = fillZero + intHex;
        }
        
        return fillZero;
    }

    public static String Generate_e2Rnd(String strPasswordKey, String strRnd1, String strRnd2, int intAlgorithm) {
    	String strHashPW = EncryptToString(strPasswordKey, intAlgorithm);
    	
    	// Half the hex length gives one byte per two hex digits: 20 key bytes for SHA-1, 32 for
    	// SHA-256.
    	byte[] buffPasswordKey = new byte[strHashPW.length() / 2];
    	BinConverter.BinHexToBytes(strHashPW, buffPasswordKey, 0, 0, buffPasswordKey.length);
    	
    	// Each random value fills one 8-byte Blowfish block, so strRnd1 and strRnd2 each need 16
    	// hex digits.
    	byte[] buff_e1 = new byte[8];
    	byte[] buff_e2 = new byte[8];
    	BinConverter.BinHexToBytes(strRnd1, buff_e1, 0, 0, buff_e1.length);
    	BinConverter.BinHexToBytes(strRnd2, buff_e2, 0, 0, buff_e2.length);
    	
    	byte[] decrypted_e2 = new byte[buff_e2.length];
    	byte[] decrypted_e1 = new byte[buff_e1.length];
    	
    	BlowfishECB ecb = new BlowfishECB(buffPasswordKey);
    	ecb.decrypt(buff_e2, decrypted_e2);
    	ecb.decrypt(buff_e1, decrypted_e1);
    	
    	byte[] encoded_e2;

    	// Always SHA-256 regardless of intAlgorithm, so this second key is 32 bytes.
    	encoded_e2 = EncryptToByte(decrypted_e1, 2);
    	byte[] encrypted_e2 = new byte[decrypted_e2.length];
    	ecb = new BlowfishECB(encoded_e2);
    	ecb.encrypt(decrypted_e2, encrypted_e2);
    	
    	String strEncryped_e2 = BinConverter.BytesToBinHex(encrypted_e2, 0, encrypted_e2.length);
    	return strEncryped_e2;
    }
    
    /**
     * Runs the derivation once with fixed sample inputs and SHA-256, printing the hex result.
     */
    public static void main(String[] args) {
    	String strPasswordKey = "pass";
    	String strRnd1 = "f27edf5a1402df73";
    	String strRnd2 = "0657224c61f986eb";
    	
    	String strEncrypted_e2 = GenerateE2Rnd.Generate_e2Rnd(strPasswordKey, strRnd1, strRnd2, 2);
    	System.out.println(strEncrypted_e2);
    }
}
