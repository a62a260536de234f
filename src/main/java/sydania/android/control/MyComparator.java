/*
 * Orders ExamDataContract objects by getSchoolYear in reverse natural order, because m1 is
 * compared to m0; other types fail the casts.
 */
package sydania.android.control;

import java.util.Comparator;

import sydania.android.model.ExamDataContract;

public class MyComparator implements Comparator{   

	 public int compare(Object arg0, Object arg1) {   
		  ExamDataContract m0=(ExamDataContract)arg0;   
		  ExamDataContract m1=(ExamDataContract)arg1;   
	      int temp1 = m1.getSchoolYear().compareTo(m0.getSchoolYear());   
	      return temp1;   
	 }   
}
