/*
 * Plain holder for one emoji: the text that stands for it, its name, an int image id and a map
 * key. Every field stays null or 0 until its setter runs.
 */
package com.rallemex.amen.entity;

public class ChatEmoji {
	
	private String character;//表情对应的字符串名
	private String faceName;//表情名
	private int id;         // 表情图片的ID
	private String mapKey;  //静态表情工具中应包含表情名和其图片的映射
	
	public String getCharacter() {
		return character;
	}
	public String getFaceName() {
		return faceName;
	}
	public int getId() {
		return id;
	}
	public String getMapKey() {
		return mapKey;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

}
