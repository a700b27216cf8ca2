package com.ixnotec.dragon.toolkit.encoding;

/**
 * Base64 encoder using the standard alphabet and '=' padding.
 */
public class Base64Encoder
{
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] alphabetBytes; 
	
	static
	{
	    /*
	     * Build the alphabet as a byte array
	     */
	    alphabetBytes =  new byte[alphabet.length()];
	    for (int i= 0; i < alphabet.length(); i++) {
	        alphabetBytes[i] = (byte)alphabet.charAt(i);
	    }
	}
	
	/**
	 * Encode a byte array
	 * 
	 * @param b the byte array
	 * @return the Base64 encoded string.
	 */
	public static String encode(byte []b){
		return encode(b, 0, b.length);
	}

	/**
	 * Encode a section of a byte array.  
	 * 
	 * @param b the byte array
	 * @param offset the offset into b to start
	 * @param length the length of data in b to use
	 * @return the Base64 encoded string.
	 */
	public static String encode(byte []b, int offset, int length){

		// Every started group of 3 input bytes becomes 4 output characters, so 4 bytes give
		// ((4+2)/3)*4 = 8 characters.
		byte []byteBuff = new byte[((length+2)/3)*4];

		int buffOffset = 0; // position of the current byte within its 3-byte group
		int out = 0; // next write position in byteBuff
		// Holds the previous byte, because each output character after the first in a group takes
		// bits from two input bytes.
		byte last = 0; // used for transferring bits from state to state

		/*
		 * For each byte in original array
		 */
		for (int off = offset; off < length + offset; ++off) {
			byte current = b[off];
			// this is essentially a state machine
			buffOffset++;
			// Each group of 3 bytes (24 bits) is split into four 6-bit indices; one is written on
			// the first byte, one on the second, and two on the third.
			switch (buffOffset) {
			case 1:
				byteBuff[out++] = alphabetBytes[0x3F & (current >> 2)];
                break;
			case 2:
				// Takes the low 2 bits of the previous byte and the high 4 bits of the current
				// one.
				byteBuff[out++] = alphabetBytes[0x30 & (last << 4) | 0xF & (current >> 4)];
                break;
			case 3: // we'll go off here at the end of every 3 bytes
				// Takes the low 4 bits of the previous byte and the high 2 bits of the current
				// one.
				byteBuff[out++] = alphabetBytes[0x3C & (last << 2) | 3 & (current >> 6)];
				byteBuff[out++] = alphabetBytes[0x3F & current];
				buffOffset = 0;
                break;
			}
			last = current; // move the current character into the "state" variable
		}
		
        /*
        * Add the padding '='
        */
        switch (buffOffset) {
        // One leftover byte gives one more character from its low 2 bits, then "==", so 1 byte
        // encodes to 4 characters.
        case 1:
            /*
             * 1 byte remainder
             */
            byteBuff[out] = alphabetBytes[0x30 & (last << 4)];
            byteBuff[out + 1] = (byte) '=';
            byteBuff[out + 2] = (byte) '=';
            break;
        // Two leftover bytes give one more character from the low 4 bits of the last byte, then
        // one '='.
        case 2:
            /*
             * 2 byte remainder
             */
            byteBuff[out] = alphabetBytes[0x3C & (last << 2)];
            byteBuff[out + 1] = (byte) '=';
        }
		return ByteStrings.fromBytes(byteBuff);
	}
}
