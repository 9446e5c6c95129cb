/**
 * The base methods do nothing, so a plain SoundPlayer stays silent. NokiaSoundPlayer overrides
 * them.
 */
public class SoundPlayer {
	public boolean soundEnabled = false;
	
	public void playSound(int index, int gain, int bank, int loops) {
	}
	
	public void stopSound(int index, int bank) {
		
	}
	
	public void loadSounds(byte[][] sounds) {
		
	}
	
    /**
     * Converts a hex string representation of binary data to a byte array
     *
     * @param hexString hex string representation of binary data
     * @return binary data as a byte array
     */
    public static byte[] hexToBytes(String hexString) throws Exception {
        // Two digits make one byte, so an odd length cannot be converted.
        if ((hexString.length() % 2) != 0) {
            throw new Exception("Must be an even number of hex digits");
        }
        byte[] byteArray = new byte[hexString.length() / 2];

        for (int i = 0; i < byteArray.length; i++) {
            String hexByte = hexString.substring(i*2, (i*2)+2);
            // parseInt accepts a leading minus, so "-F" would parse as -15. A minus is therefore
            // rejected here.
            if(hexByte.charAt(0) == '-')
            {
            	throw new Exception("Invalid hex digit: " + hexByte.charAt(0));
            }
            
            int byteInt;
            try {
                byteInt = Integer.parseInt(hexByte, 16); // Hexadecimal, radix = 16
            } catch (NumberFormatException nfe) {
                throw new Exception("Invalid hex digits: " + hexByte);
            }

            // The cast keeps the low 8 bits: "FF" parses to 255 and is stored as -1.
            byteArray[i] = (byte)byteInt;
        }

        return byteArray;
    }
}
