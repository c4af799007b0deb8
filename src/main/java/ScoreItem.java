/*
 * Holds one high-score entry, made of a name, a score and two flags, and converts it to and from
 * bytes. toBytes writes them through DataOutputStream as a UTF name, an int score and two
 * booleans, and initialize reads them back in that order, so the two methods must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreItem {
    String name;
    int score;
    boolean certified;
    boolean whiteShark;

    ScoreItem() {
		init();
	}

    /**
     * Expects a buffer produced by toBytes.
     */
    ScoreItem(byte[] buffer) {
		initialize(buffer);
	}

    /**
     * The name starts empty and is filled in later through setName.
     */
    ScoreItem(int sc, boolean cert, boolean white) {
		name = "";
		setScore(sc);
		certified = cert;
		whiteShark = white;

	}

    void init() {
		name = "";
		score = 0;
		certified = false;
		whiteShark = false;
	}

    /**
     * Copies every field from sItem.
     */
    void init(ScoreItem sItem) {
		name = sItem.name;
		score = sItem.score;
		certified = sItem.certified;
		whiteShark = sItem.whiteShark;
	}

    String printInfo() {

		StringBuffer b = new StringBuffer();
		b.append("name = '");
		b.append(name);
		b.append("'\n");
		b.append("\nscore = ");
		b.append(score);
		b.append("\nwhiteShark = ");
		b.append(whiteShark);
		b.append("\ncertified = ");
		b.append(certified);
		return b.toString();
	}

    void setName(String n) {
		name = n;
	}

    void setScore(int sc) {
		score = sc;
	}

    void setCertified(boolean cert) {
		certified = cert;
	}

    void setWhiteShark(boolean dead) {
		whiteShark = dead;
	}

    public void initialize(byte[] buffer) {


		// Prep-work. open the streams:
      	ByteArrayInputStream bais = null;
      	DataInputStream dis = null;

		try {
			// Setup the Input stream:
         	bais = new ByteArrayInputStream(buffer);
         	dis = new DataInputStream(bais);

			// A short or malformed buffer throws an IOException; fields read before it keep their
			// new values and the rest keep their old ones.
			name = dis.readUTF();
			score = dis.readInt();
			certified = dis.readBoolean();
			whiteShark = dis.readBoolean();

		}  catch(IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// We don't need the streams anymore.
			try {
			  bais.close();
			  dis.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		}


	}

    public byte[] toBytes() {


		// Prep-work. open the streams:
      	byte[] buff = null;
      	ByteArrayOutputStream baos = null;
      	DataOutputStream dos = null;

		try {
			// Setup the Output stream:
         	baos = new ByteArrayOutputStream();
         	dos = new DataOutputStream(baos);

			// Fill the buffer:
			dos.writeUTF(name);
			// writeUTF fails if the encoded name exceeds 65535 bytes.
			dos.writeInt(score);
			dos.writeBoolean(certified);
			dos.writeBoolean(whiteShark);

			// Taken before the streams close; if writing fails, buff stays null and null is
			// returned.
			buff = baos.toByteArray();

		}  catch(Exception e) {
			e.printStackTrace();
		} finally {
			// We don't need the streams anymore.
			try {
			  baos.close();
			  dos.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		}

		return buff;

	}
}
