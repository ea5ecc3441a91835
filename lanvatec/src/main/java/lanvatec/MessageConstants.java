/*
 * Maps numeric result codes to user-facing status messages; the codes are non-final static ints,
 * so getMessage compares against whatever values they hold at call time.
 */
package lanvatec;

public class MessageConstants {
  /**
   * The codes run 0 to 7 without repeats, so the if-chain in getMessage matches at most one
   * branch.
   */
  public static int DATA_ADDED = 0;
  public static int DATA_UPDATED = 1;
  public static int DATA_DELETED = 2;
  public static int DATA_INSERTED = 3;
  public static int DATA_REDUNDANT = 4;
  public static int DATA_INVALID = 5;
  public static int DATA_NOTFOUND = 6;
  public static int LICENSE_LIMIT = 7;


  public static String getMessage(int nCode) {
    if (nCode == DATA_ADDED) {
      return "Data Added Successfully";
    }
    else if (nCode == DATA_UPDATED) {
      return "Data Updated Successfully";
    }
    else if (nCode == DATA_DELETED) {
      return "Data Deleted Successfully";
    }
    else if (nCode == DATA_INSERTED) {
      return "Data is Inserted Successfully";
    }
    else if (nCode == DATA_REDUNDANT) {
      return "Information is already present in database";
    }
    else if (nCode == DATA_INVALID) {
      return "Data is Invalid";
    }
    else if (nCode == DATA_NOTFOUND) {
      return "Data Not Found";
    }
    // Any code without its own branch, such as LICENSE_LIMIT (7) or a negative number, falls
    // through to this generic text.
    return "Unknown Cause";
 }

}
