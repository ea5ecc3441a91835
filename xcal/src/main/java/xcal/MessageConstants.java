/*
 * Defines integer status codes for data operations and turns a code into a user-facing message.
 */
package xcal;

public class MessageConstants
{
 public static int DATA_ADDED=0 ;
 public static int DATA_UPDATED=1;
 public static int DATA_DELETED=2;
 public static int DATA_INSERTED=3;
 public static int DATA_REDUNDANT=4;
 public static int DATA_INVALID=5;
 public static int DATA_NOTFOUND=6;
 public static int LICENSE_LIMIT=7;
 

/**
 * Checks the fields' current values in order, so the first match wins; LICENSE_LIMIT (7) and any
 * other code, such as -1, fall through to "Unknown Cause".
 */
public static String getMessage(int index)
{
 if(index==DATA_ADDED)
  return "Data Added Successfully";
 if(index==DATA_UPDATED)
  return "Data Updated Successfully"; 
 if(index==DATA_DELETED)
  return "Data Deleted Successfully";
 if(index==DATA_INSERTED)
  return "Data is Inserted Successfully";
 if(index==DATA_REDUNDANT)
  return "Information is already present in database";
 if(index==DATA_INVALID)
  return "Data is Invalid";
 if(index==DATA_NOTFOUND)
  return "Data Not Found";
  
 return "Unknown Cause";
 }
}
