import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/* Storage for the best score and the score records, saved in the
 * record store "Big2War Score".
 * 
 * When saving records, the data replaces the old record, or a new
 * record is created when there is none.
 */
public class ScoreStore {
	public RecordStore 			store;
	public RecordEnumeration 		enumeration;
	public int 		bestScore = 0;
	/**
	 * Entries are "a,b|" pairs. These four defaults stay in place when loading fails.
	 */
	public String scoreRecords = "13,1000|13,1000|13,1000|13,1000|",
				   flagRecords,
				   winRecords,
				   lossRecords,
				   drawRecords,
				   pointRecords,
				   bonusRecords,
				   timeRecords,
				   levelRecords,
				   statRecords;
	public boolean hasError = false;
	
	/** Default constructor, load scores */
	public ScoreStore() {	
		// Load scores
		loadScores();
		if(!hasError)
		{
			// parseRecords must yield at least four rows here. Any second value that is zero or
			// less marks the data as bad.
			int[][] decode = parseRecords(0);
			
			if(decode[0][1] <= 0 || decode[1][1] <= 0 || decode[2][1] <= 0 || decode[3][1] <= 0) hasError = true;			
		}
	}
	
	/** Load the best score and the score records */
	public void loadScores() {
		// Cleared first, so a reload can recover from an earlier error.
		hasError = false;
		try 
		{
			// Open record store named "Big2War Score"
			store = RecordStore.openRecordStore("Big2War Score", false);
			enumeration = store.enumerateRecords(null, null, true);
			// Create byte array input stream and data input stream to load data from the stream
			ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
			DataInputStream dataIn = new DataInputStream(byteIn);
			
			// Best scores
			bestScore = dataIn.readInt();
			// This read order must match the write order in saveScores exactly.
			scoreRecords = dataIn.readUTF();
			flagRecords = dataIn.readUTF();
			winRecords = dataIn.readUTF();
			lossRecords = dataIn.readUTF();
			drawRecords = dataIn.readUTF();
			pointRecords = dataIn.readUTF();
			bonusRecords = dataIn.readUTF();
			timeRecords = dataIn.readUTF();
			levelRecords = dataIn.readUTF();
			statRecords = dataIn.readUTF();
			store.closeRecordStore();
		}
		catch (Exception e) 
		{
			hasError = true;
			try { store.closeRecordStore(); } catch (Exception e2) { }
		}
	}
	
	/** Returns the best score */ 
	public int getBestScore() {
		return bestScore;
	}
	
	public boolean hasError() { return hasError; }
	
	/**
	 * Format is "1|0|...": one value per '|'. Any non-zero value means true. More than five
	 * entries throw.
	 */
	public boolean[] parseFlags() {
		int start = 0;
		Vector values = new Vector();
		for(int i = 0; i < flagRecords.length(); i++)
		{
			if(flagRecords.substring(i, i + 1).equals("|")) 
			{
				values.addElement(flagRecords.substring(start, i)); start = i + 1;
			}
		}
		boolean[] array = new boolean[5];
		for(int i = 0; i < values.size(); i++)
	    {
			if(Integer.parseInt(values.elementAt(i).toString()) == 0) array[i] = false;
			else array[i] = true;
	    }
		
		return array;
	}
	
	/**
	 * 0 is scores, 1 losses, 2 draws, 3 points, 5 bonus, 6 time, 7 level, 8 stats. Any other
	 * value, including 4, gives wins.
	 */
	public int[][] parseRecords(int type) {
		String records = winRecords;
		if(type == 0) records = scoreRecords;
		else if(type == 1) records = lossRecords;
		else if(type == 2) records = drawRecords;
		else if(type == 3) records = pointRecords;
		else if(type == 5) records = bonusRecords;
		else if(type == 6) records = timeRecords;
		else if(type == 7) records = levelRecords;
		else if(type == 8) records = statRecords;
		int start = 0;
		Vector comma = new Vector(),
			   bar= new Vector();
		// A ',' ends the first field and a '|' ends the second. For example, "13,1000|7,50|" gives
		// {{13,1000},{7,50}}.
		for(int i = 0; i < records.length(); i++)
		{
			if(records.substring(i, i + 1).equals(",")) 
			{
				comma.addElement(records.substring(start, i)); start = i + 1;
			}
			else if(records.substring(i, i + 1).equals("|")) 
			{
				bar.addElement(records.substring(start, i)); start = i + 1;
			}
		}
		// Rows are counted by commas, so a pair missing its '|' throws at bar.elementAt.
		int[][] array = new int[comma.size()][2];
		for(int i = 0; i < comma.size(); i++)
	    {
			array[i][0] = Integer.parseInt(comma.elementAt(i).toString());
			array[i][1] = Integer.parseInt(bar.elementAt(i).toString());
	    }
		return array;
	}
	
	public void saveScores(int best, int[][] scores, boolean[] flags, int[][] wins, int[][] losses, int[][] draws, int[][] ps, int[][] bonus, int[][] time, int[][] level, int[][] stats) {
		int recordNo = 0;
		// Open record store named "Big2War Score" and set recordId accordingly
		try
		{
			store = RecordStore.openRecordStore("Big2War Score", true);
			enumeration = store.enumerateRecords(null, null, true);
			// recordNo stays 0 when the open fails or the store is empty, and then a new record
			// is added.
			recordNo = enumeration.nextRecordId();
		} catch(Exception e) { }
		
        // If it is a new best score then, store it in the score data
		if(best > bestScore) bestScore = best;
		
		scoreRecords = encodeRecords(scores);
		flagRecords = encodeFlags(flags);
		winRecords = encodeRecords(wins);
		lossRecords = encodeRecords(losses);
		drawRecords = encodeRecords(draws);
		pointRecords = encodeRecords(ps);
		bonusRecords = encodeRecords(bonus);
		timeRecords = encodeRecords(time);
		levelRecords = encodeRecords(level);
		statRecords = encodeRecords(stats);
		// Serialize all values into a single record
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);
		
		try 
		{
			// Setting the existing record in place keeps a single record, and a failed write
			// leaves the old one as it was.
			out.writeInt(bestScore);
			out.writeUTF(scoreRecords);
			out.writeUTF(flagRecords);
			out.writeUTF(winRecords);
			out.writeUTF(lossRecords);
			out.writeUTF(drawRecords);
			out.writeUTF(pointRecords);
			out.writeUTF(bonusRecords);
			out.writeUTF(timeRecords);
			out.writeUTF(levelRecords);
			out.writeUTF(statRecords);
			byte[] b = byteStream.toByteArray();
			if(recordNo != 0) { store.setRecord(recordNo, b, 0, b.length); }
			else { store.addRecord(b, 0, b.length); }
			store.closeRecordStore();
		} 
		catch (Exception e) 
		{
			try { store.closeRecordStore(); } catch (Exception e2) { }
		}
	}
	
	/**
	 * The inverse of parseRecords. Each row needs at least two entries. An empty array gives "".
	 */
	public String encodeRecords(int[][] array) {
		StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < array.length; i+=1)
        {
        	buffer.append(array[i][0]).append(",").append(array[i][1]).append("|");
        }
		return buffer.toString();
	}
	
	/**
	 * For example, {true, false} becomes "1|0|", which parseFlags reads back.
	 */
	public String encodeFlags(boolean[] array) {
		StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < array.length; i+=1)
        {
        	if(array[i]) buffer.append(1).append("|");
        	else buffer.append(0).append("|");
        }
		return buffer.toString();
	}

}
