package lanvatec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * General utility class for file parsing.
 */
public class Parser {

	// for debugging only
	int Debug = 0;

	Vector lines;

	void On() {	Debug = 1; }

	void Off() { Debug = 0;}

	public Parser() {
	}

	public Parser(String name) throws IOException {
		lines = new Vector();
		RandomAccessFile file = new RandomAccessFile(name, "rw");
		String st;
		while ((st = file.readLine()) != null) {
			try {
				if (st.indexOf("\r") != -1) {
					st = st.substring(0, st.length() - 1);
				}
			} catch (Exception e) {

			}
			lines.addElement(st);
		}
		file.close();
	} // end of constructor

	/**
	 * Method to load file.
	 */
	public void load(String name) throws IOException {
		lines = new Vector();
		RandomAccessFile file = new RandomAccessFile(name, "rw");
		String st;
		while ((st = file.readLine()) != null) {
			try {
				if (st.indexOf("\r") != -1) {
					st = st.substring(0, st.length() - 1);
				}
			} catch (Exception e) {

			}
			lines.addElement(st);
		}
		file.close();
	}

	/**
	 * Method to convert contents of URL into Vector object.
	 */
	public static Vector convertURLToVector(String urlName) throws Exception {
		try {
			URL url = new URL(urlName);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();

			byte[] contents = is.readAllBytes(); // the whole body, however it arrives
			int length = contents.length;
			System.out.println("length=" + length);

			is.close();

			FileOutputStream outFile = new FileOutputStream("tmp");
			for (int i = 0; i < length; i++) {

				outFile.write(contents[i]);
				System.out.println(contents[i]);

			}
			outFile.close();
		} catch (Exception e) {
			System.out.print(e);
			throw e; // an earlier tmp file is not read in its place
		}

		return convertToVector("tmp");
	}

	/**
	 * Method to Convert File into Vector object.
	 */
	public static Vector convertToVector(String name) throws IOException {
		Vector v = new Vector();
		RandomAccessFile file = new RandomAccessFile(name, "rw");
		String st;
		while ((st = file.readLine()) != null) {
			try {
				if (st.indexOf("\r") != -1) {
					st = st.substring(0, st.length() - 1);
				}
			} catch (Exception e) {

			}
			v.addElement(st);
		}
		file.close();
		return v;
	}

	/**
	 * Method to Print Output.
	 */
	public synchronized void print(PrintWriter out, String[] searchTexts, String[] replacements)
			throws IOException {
		if (lines == null)
			return;

		Enumeration list = lines.elements();

		while (list.hasMoreElements()) {
			String name = (String) list.nextElement();
			for (int j = 0; j < searchTexts.length; j++) {
				int n = name.indexOf(searchTexts[j]);
				while (n != -1) {
					try {
						name = name.substring(0, n) + replacements[j]
								+ name.substring(n + searchTexts[j].length(), name.length());
						// the search resumes after the inserted text
						n = name.indexOf(searchTexts[j], n + String.valueOf(replacements[j]).length());
					} catch (Exception te) {
						n = -1; // no replacement for this search text
					}
				}
			}
			out.println(name);
			if (Debug == 1)
				System.out.println(name);
		} // end while

		out.flush(); // mandatory
	} // end of overloaded print method.

	/**
	 * Method to Print Output.
	 */
	public synchronized void print(String fileName, String[] searchTexts, String[] replacements)
			throws IOException {
		if (lines == null)
			return;

		FileOutputStream out = new FileOutputStream(fileName);

		Enumeration list = lines.elements();

		while (list.hasMoreElements()) {
			String name = (String) list.nextElement();
			for (int j = 0; j < searchTexts.length; j++) {
				int n = name.indexOf(searchTexts[j]);
				while (n != -1) {
					try {
						name = name.substring(0, n) + replacements[j]
								+ name.substring(n + searchTexts[j].length(), name.length());
						// the search resumes after the inserted text
						n = name.indexOf(searchTexts[j], n + String.valueOf(replacements[j]).length());
					} catch (Exception te) {
						n = -1; // no replacement for this search text
					}
				}
			}
			out.write((name + System.getProperty("line.separator")).getBytes());
			if (Debug == 1)
				System.out.println(name);
		} // end while
		out.close();
	} // end of overloaded print method.

	/**
	 * Method to write the output.
	 */
	public static void write(Vector v, String name) throws IOException {
		FileOutputStream out = new FileOutputStream(name);

		int size = v.size();

		for (int i = 0; i < size; i++) {
			out.write(((String) v.get(i) + System.getProperty("line.separator")).getBytes());
		}
		out.close();
	}

	/**
	 * Method to filter file for value.
	 */
	public Vector filter(String startTag, String endTag) throws IOException {
		Vector v = new Vector();
		filter(v, (Vector) lines.clone(), startTag, endTag, null);
		return v;
	}

	/**
	 * Method to filter file for value.
	 */
	public Vector filter(String startTag, String endTag, String separator) throws IOException {
		Vector v = new Vector();
		filter(v, (Vector) lines.clone(), startTag, endTag, separator);
		return v;
	}

	/**
	 * Method to filter file for value.
	 */
	public void filter(Vector v, String startTag, String endTag) throws IOException {
		filter(v, (Vector) lines.clone(), startTag, endTag, null);
	}

	/**
	 * Method to filter file for value.
	 */
	public void optFilter(Vector v, String startTag, String endTag) throws IOException {
		filter(v, lines, startTag, endTag, null);
	}

	/**
	 * Method to filter file for value.
	 */
	public static void filter(Vector v, Vector v1, String startTag, String endTag, String separator)
			throws IOException {
		String name = "";
		int flag = 0;

		int k = 0;
		while (k < v1.size()) {
			name = v1.get(k).toString();
			int n = name.indexOf(startTag);
			if (n >= 0) {
				flag = 1;
				int n1 = name.indexOf(endTag);
				if (n1 >= 0) {
					n = name.indexOf(startTag) + startTag.length();
					n1 = name.indexOf(endTag, n);
					v.add(name.substring(n, n1));
					n1 = name.indexOf(endTag, n) + endTag.length();
					if (separator != null) {
						v.add(separator);
					}

					flag = 0;
					n = name.indexOf(startTag, n1);
					if (n >= 0) {
						v1.set(k, name.substring(name.indexOf(startTag, n1)));
						filter(v, v1, startTag, endTag, separator);
					}

				} else {
					v.add(name.substring(name.indexOf(startTag) + startTag.length()));
					if (separator != null) {
						v.add(separator);
					}
				}
			} else if (flag == 1 && name.indexOf(endTag) >= 0) {
				v.add(name.substring(0, name.indexOf(endTag)));
				if (separator != null) {
					v.add(separator);
				}

				flag = 0;
				int n1 = name.indexOf(endTag) + endTag.length();
				n = name.indexOf(startTag, n1);

				if (n >= 0) {
					v1.set(k, name.substring(name.indexOf(startTag, n1)));
					filter(v, v1, startTag, endTag, separator);
				}

			} else if (flag == 1) {
				v.add(name);
				if (separator != null) {
					v.add(separator);
				}
			}
			k++;
		} // end of while

	} // end of overloaded filter method.

	/**
	 * Method to return Value from file.
	 */
	public String getValue(String key) throws IOException {
		key = "<" + key + ">";
		String key1 = key.substring(0, 1) + "/" + key.substring(1, key.length());
		Vector v = filter(key, key1); // might be optimized for cloning
		return getFirstNonEmptyString(v);
	} // end of method

	/**
	 * Method to return Value from file.
	 */
	public String getOptValue(String key) throws IOException {
		Vector v = new Vector();
		key = "<" + key + ">";
		String key1 = key.substring(0, 1) + "/" + key.substring(1, key.length());
		optFilter(v, key, key1);
		return getFirstNonEmptyString(v);
	} // end of method

	/**
	 * Method to return Value from file.
	 */
	public static String getFirstNonEmptyString(Vector vector) {
		String filteredValue = "";
		for (int i = 0; i < vector.size(); i++) {
			filteredValue = vector.get(i).toString();
			if (!filteredValue.equals(""))
				break;
		}
		return filteredValue;
	} // end of method

	// test
	public static void main(String[] arg) throws IOException {

		Parser p = new Parser();
		p.load("license.xml");
		System.out.println("<" + p.getOptValue("start") + ">");
		System.out.println("<" + p.getOptValue("start") + ">");
		System.out.println("<" + p.getOptValue("end") + ">");

	}

	public static long getCheckSum(String filePath) {

		try {
			CheckedInputStream check = new CheckedInputStream(new FileInputStream(filePath), new CRC32());

			byte[] buffer = new byte[128];
			while (check.read(buffer) >= 0) {
				// Read file in completely
			}

			return check.getChecksum().getValue();
		} catch (IOException e) {
			System.out.print("Exception :" + e);
			e.printStackTrace();
		}
		return 0;
	}

}
