/**
 * The constructor turns eleven hex strings into sound byte arrays with SoundPlayer.hexToBytes and
 * stores them in the static sounds array in a fixed order, levelup first and bombdrop last, so
 * callers reach each sound by its index. hexToBytes throws on an odd-length string or on a pair
 * that is not hex. The catch then prints a message and skips the assignment, leaving sounds as it
 * was, which is null if no earlier construction succeeded.
 */
public class SoundData {
	public static byte[][] sounds;
	
	public SoundData() {
		try
		{
	      byte[] levelup = SoundPlayer.hexToBytes("024A3A651985C9B525B9D1C9BC0400631CCAEA22D4988288B49C0AB12418A22C490628B34B408B4B40AA52418A22D4988288B49C0AB12418A30C490628AC0B40AC09B12420A310228000" );
	      
	      byte[] button = SoundPlayer.hexToBytes("024A3A611D85B5953DD995C804001B1CCAEA2B02D02B026C490828C408A000");
	      
	      byte[] butnpress = SoundPlayer.hexToBytes("024A3A694D95B1958DD10D85C99004000B1ECAE5606A0000");
	      
	      byte[] boinbdep = SoundPlayer.hexToBytes("024A3A690D85B98D95B10D85C99004000B1ECAE620620000");
	      
	      byte[] bombexplode = SoundPlayer.hexToBytes("024A3A7521A59DA1B1A59DA1D10D85C9900400091ECAE6A000");
	      
	      byte[] gameover = SoundPlayer.hexToBytes("024A3A6141B185E50D85C99004000B1ECAE6206A0000");
	      
	      byte[] victory = SoundPlayer.hexToBytes("024A3A4D5DBDB804002D18CAEA2D03103502D0310350370310350370591828D416460560598000");
	      
	      byte[] lifebons = SoundPlayer.hexToBytes("024A3A5131BDCDD004001118CAE45062856845842000");
	      
	      byte[] oneup = SoundPlayer.hexToBytes("024A3A55399D85B59404002120CAE4684E85685A86286A8728A2342742B42D431400");
	      
	      byte[] oneupAlt = SoundPlayer.hexToBytes("024A3A5595C9C9BDC804000B24CAE698690000");
	      
	      byte[] bombdrop = SoundPlayer.hexToBytes("024A3A514185CDCC04000D18CAEA2B427000");
	      
	      sounds = new byte[][]{ levelup, button, butnpress, boinbdep, bombexplode, gameover, victory, lifebons, oneup, oneupAlt, bombdrop };
		} catch(Exception e)
		{
			System.out.println("Sound not supported");
		}
	}
}
