/*
 * Keeps a history of command strings for undo and redo. The Vector holds every command, while
 * realSize marks how many count as done. undo and redo move that mark within the kept entries, and
 * addCmd drops any undone tail before appending. firstCmd, hasMoreCmd and nextCmd walk the done
 * part through the shared cursor curIndex, which saveStack uses to write one command per line;
 * loadStack rebuilds the stack from such a file, and main is an interactive console test.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class cmdStack extends Vector {

	/**
	 * Entries at index realSize and above are undone commands kept for redo.
	 */
	int realSize = 0;
	int curIndex;

	public cmdStack() {
		super();
	}

	public int stackSize() {
		return realSize;
	}

	public String firstCmd() {
		if (realSize <= 0) return null;

		// curIndex is shared, so only one walk can run at a time.
		curIndex = 0;
		return (String)elementAt(curIndex);
	}

	public boolean hasMoreCmd() {
		// A walk calls firstCmd, then uses the current command while hasMoreCmd holds and calls
		// nextCmd; nextCmd returns null once the cursor passes the done part.
		return curIndex < realSize;
	}

	public String nextCmd() {
		curIndex++;
		if (curIndex >= realSize) return null;

		return (String)elementAt(curIndex);
	}

	public void addCmd(String cmd) {
		// Truncating drops the redo entries; for example, size 5 with realSize 3 shrinks to 3, and
		// the new command makes 4.
		if (realSize != size()) setSize(realSize);

		addElement((Object)cmd);
		realSize++;
	}

	public String undo() {
		if (realSize > 0) realSize--;
		// Returns the command just undone, now at index realSize.
		return (String)elementAt(realSize);
	}

	public boolean undoIsPossible() {
		return realSize > 0;
	}

	public String redo() {
		if (realSize < size()) realSize++;
		// Returns the command just redone, at index realSize - 1.
		return (String)elementAt(realSize - 1);
	}

	public boolean redoIsPossible() {
		return realSize < size();
	}

	public boolean saveStack(String fileName) {

		FileOutputStream fos = null;
		PrintStream dos = null;

		try {

			fos = new FileOutputStream(fileName);
			dos = new PrintStream(fos);

			String cmd = firstCmd();
			while (hasMoreCmd()) {

				dos.println(cmd);

				cmd = nextCmd();
			}

			dos.close();

			return true;
		}
		catch (Exception e) { 
			System.out.println("Exception: " + e);
			return false;
		}
	}

	public boolean loadStack(String fileName) {

		FileInputStream fis = null;
		DataInputStream dis = null;

		try {

			fis = new FileInputStream(fileName);
			dis = new DataInputStream(fis);

			// The stack is cleared before reading, so if reading fails partway, only the lines
			// read so far remain.
			realSize = 0;
			removeAllElements();

			String cmd = null;

			while (true) {  // Tant qu'il y a des lignes

				// readLine returns null at end of file, which ends the loop.
				cmd = dis.readLine();
				if (cmd == null) break;

				addCmd(cmd);
			}

			dis.close();

			return true;

		} 
		catch (Exception e) { 
			System.err.println ("Exception : " + e); 
			return false;
		}
	}

	// Test

	public static void main(String args[]) {

		String file;

		DataInputStream inc = new DataInputStream(System.in);

		String line = null;
		String op = null;
		String cmd;

		cmdStack stack = new cmdStack();

		try {

			while (true) {

				System.out.println("size = " + stack.stackSize());
				String s = stack.firstCmd();
				while (stack.hasMoreCmd()) {
					System.out.println("== " + s);
					s = stack.nextCmd();
				}

				System.out.print("> ");
				System.out.flush();

				line = inc.readLine();
				if (line != null && line.trim().length() == 0) continue; // an empty line asks again

				// With an empty delimiter set, each nextToken call supplies its own: the operation
				// ends at a space, and the rest of the line ends at a line break, still carrying
				// its leading space.
				StringTokenizer st = new StringTokenizer(line, "");

				op = st.nextToken(" ");

				if (op.equals("addCmd")) {
					cmd = st.nextToken("\r\n");
					cmd = cmd.substring(1); // On enleve le premier espace
					stack.addCmd(cmd);
				}
				else if (op.equals("undo")) {
					if (stack.undoIsPossible()) {
						cmd = stack.undo();
						System.out.println("cmd = " + cmd);
					}
					else System.out.println("undo impossible");
				}
				else if (op.equals("redo")) {
					if (stack.redoIsPossible()) {
						cmd = stack.redo();
						System.out.println("cmd = " + cmd);
					}
					else System.out.println("redo impossible");
				}
				else if (op.equals("loadStack")) {
					file = st.nextToken("\r\n");
					file = file.substring(1); // On enleve le premier espace
					stack.loadStack(file);
				}
				else if (op.equals("saveStack")) {
					file = st.nextToken("\r\n");
					file = file.substring(1); // On enleve le premier espace
					stack.saveStack(file);
				}
			}
		}

		catch (Exception e) { System.err.println ("Exception : " + e); }
	}
}
