/*
 * Holds one subject's value for a given month and year, together with the subject's ID and name.
 * The value is a boxed Double, so getPr returns null when it was never set, and unboxing that null
 * would throw.
 */
package sydania.android.model;

public class MySubjectpr {
	
	private Double _Pr;
	private int _Month;
	private int _Year;
	private int _SubjectID;
	private String _SubjectName;
	
	public Double getPr(){
		return _Pr;
	}
	
	public void setPr(Double Pr){
		_Pr= Pr;
	}
	
	public int getMonth(){
		return _Month;
	}
	
	public void setMonth(int Month){
		_Month= Month;
	}
	
	public int getYear(){
		return _Year;
	}
	
	public void setYear(int Year){
		_Year= Year;
	}
	
	public int getSubjectID(){
		return _SubjectID;
	}
	
	public void setSubjectID(int SubjectID){
		_SubjectID= SubjectID;
	}
	
	
	public String getSubjectName(){
		return _SubjectName;
	}
	
	public void setSubjectName(String SubjectName){
		_SubjectName= SubjectName;
	}
	
}
