/*
 * Holds a grade's numeric id and its name; toString returns the name alone, so an adapter-backed
 * list shows it.
 */
package xd.studycenter.model;

/**
 * 年级：服务端JSON和本地Grade表共用
 */
public class Grade {
	private int _GradeID;
	private String _GradeName;

	public int getGradeID() {
		return _GradeID;
	}

	public void setGradeID(int GradeID) {
		this._GradeID = GradeID;
	}

	public String getGradeName() {
		return _GradeName;
	}

	public void setGradeName(String GradeName) {
		this._GradeName = GradeName;
	}

	/**
	 * ArrayAdapter显示的文字
	 */
	@Override
	public String toString() {
		return _GradeName;
	}
}
