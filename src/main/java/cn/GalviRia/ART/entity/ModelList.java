/*
 * Lazily created singleton that holds three fixed string arrays. getIndexOfProvince scans the
 * province array in order and returns the index of the first exact match.
 */
package cn.GalviRia.ART.entity;

/**
 * 固定列表：省份（序号即接口的province参数）、专业类别、文化课科目
 */
public class ModelList {
	private static ModelList instance;
	/**
	 * The positions are the stored and sent province codes, so inserting or reordering entries
	 * changes what existing numbers mean.
	 */
	private final String[] cityList = { "北京", "天津", "上海", "重庆", "河北", "山西",
			"辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海",
			"内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门", "台湾" };
	private final String[] typeList = { "美术", "音乐", "舞蹈", "播音主持", "表演", "编导" };
	private final String[] cultureList = { "语文", "数学", "英语", "文综", "理综" };

	private ModelList() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ModelList getInstance() {
		if (instance == null) {
			instance = new ModelList();
		}
		return instance;
	}

	/**
	 * Returns the internal array itself, so a caller that writes into it changes the list for
	 * every user of the singleton.
	 */
	public String[] getCityList() {
		return cityList;
	}

	public String[] getTypeList() {
		return typeList;
	}

	public String[] getCultureList() {
		return cultureList;
	}

	/** 省份名对应的序号，找不到时返回-1 */
	public int getIndexOfProvince(String province) {
		// Uses equals on each entry, so a null province matches nothing and returns -1. For
		// example, "上海" returns 2.
		for (int i = 0; i < cityList.length; i++) {
			if (cityList[i].equals(province)) {
				return i;
			}
		}
		return -1;
	}
}
