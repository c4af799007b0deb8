/*
 * Keeps a fixed table of five high scores in a MIDP record store, one record per rank at record
 * IDs 1 to 5. The constructor opens the store and reads each rank, adding a default record where
 * one is missing. If no store exists, it creates one, fills it with defaults and sets firstTime.
 * isHighScore finds the rank a score earns, insertScore shifts lower ranks down and rewrites all
 * five records, and close releases the store.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoresDB {

  
  private static final int NUM_OF_SCORES = 5;

  private RecordStore rs = null;

  
  private int id;

  
  ScoreItem[] highScores;

  
  boolean firstTime;

  
  ScoresDB(String name) throws Exception {
    if (SharksHunting.DEBUG)
      System.out.println("ScoresDB: constructor");

    firstTime = false;
    try {
      
      rs = RecordStore.openRecordStore(name, false);
      highScores = new ScoreItem[NUM_OF_SCORES];

      for (int i=0;i<NUM_OF_SCORES;i++) {
      
        try {
          // Record IDs start at 1, so rank i is read from record i+1.
          highScores[i] = new ScoreItem(rs.getRecord(i + 1));
        } catch (InvalidRecordIDException e) {
      
          
          try {
            ScoreItem sc = new ScoreItem();
            byte[] dat = sc.toBytes();
            // A missing rank is filled by appending a default record, and the item is reread from
            // the ID that addRecord returns, which need not equal i+1.
            id = rs.addRecord(dat, 0, dat.length);
            highScores[i] = new ScoreItem(rs.getRecord(id));
          } catch (Exception e1) {
            if (SharksHunting.DEBUG)
              System.out.println("ScoresDB: highScores[" + i + "] = failed to initialize");
            e1.printStackTrace();
            // On failure the rank holds an in-memory default, so later loops over highScores never
            // meet null.
            highScores[i] = new ScoreItem();
          }
        }
      }

    } catch (RecordStoreNotFoundException e) {
      rs = RecordStore.openRecordStore(name, true);
      highScores = new ScoreItem[NUM_OF_SCORES];

      for (int i=0;i<NUM_OF_SCORES;i++) {
        try {
          ScoreItem sc = new ScoreItem();
          byte[] dat = sc.toBytes();
          id = rs.addRecord(dat, 0, dat.length);
          highScores[i] = new ScoreItem(rs.getRecord(id));
        } catch (Exception e1) {
      
          if (SharksHunting.DEBUG)
            System.out.println("ScoresDB: highScores[" + i + "] = failed to create");
          e1.printStackTrace();
          highScores[i] = new ScoreItem();
        }
      }
      firstTime = true;
    }
  }

  
  void close() {
    try {
      rs.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  ScoreItem[] getHighScores() {
    return highScores;
  }

  
  boolean isEmpty() {
    for (int i=0;i<NUM_OF_SCORES;i++)
      if (highScores[i].score != 0)
        return false;
    return true;
  }

  
  int isHighScore(int score) {
    // Scores are searched from the top and a tie ranks above the stored entry: with 50, 40, 30, 0,
    // 0, a score of 40 returns 1, and -1 means no rank.
    for (int i=0;i<NUM_OF_SCORES;i++)
      if (score >= highScores[i].score)
        return i;
    return -1;
  }

  
  void insertScore(int position, ScoreItem sc) {
    
    // Copying from the bottom up moves each entry before it is overwritten, and the last entry
    // drops off.
    for (int i=NUM_OF_SCORES-1;i>position;i--)
      highScores[i].init(highScores[i-1]);

    
    highScores[position].init(sc);

    
    for (int i=0;i<NUM_OF_SCORES;i++) {
      try {
        byte[] dat = highScores[i].toBytes();
        // If this write fails, that record stays stale while memory already holds the new table.
        rs.setRecord(i+1, dat, 0, dat.length);
      } catch (Exception e) {
      
        e.printStackTrace();
      }
    }
  }

  
  void clearScores() {
    for (int i=0; i<NUM_OF_SCORES; i++)
      highScores[i].init();

    
    for (int i=0; i<NUM_OF_SCORES; i++) {
      try {
        byte[] dat = highScores[i].toBytes();
        rs.setRecord(i+1, dat, 0, dat.length);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}// end ScoresDB
