package sydania.android.model;

/**
 * 发现（照片墙）中的一张图片：编号、图片地址、标题和图片尺寸
 */
public class DuitangInfo {

	private String _Albid;
	private String _Isrc;
	private String _Msg;
	/**
	 * Nothing sets the width: it reads 0, and the picture's own aspect is used then.
	 */
	private int _Width;
	private int _Height;

	public String getAlbid() {
		return _Albid;
	}
	public void setAlbid(String Albid) {
		_Albid = Albid;
	}
	public String getIsrc() {
		return _Isrc;
	}
	public void setIsrc(String Isrc) {
		_Isrc = Isrc;
	}
	public String getMsg() {
		return _Msg;
	}
	public void setMsg(String Msg) {
		_Msg = Msg;
	}
	public int getWidth() {
		return _Width;
	}
	public int getHeight() {
		return _Height;
	}
	public void setHeight(int Height) {
		_Height = Height;
	}
}
