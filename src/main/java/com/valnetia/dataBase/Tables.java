package com.valnetia.dataBase;

public enum Tables {

	/**
	 * This label is concatenated directly into SQL as the table name.
	 */
	FAVOURITE_TRUCK("favourite_truck");

	private String label;

	private Tables(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public enum Trucks {
		COL_TRUCK_ID("truck_id"), 
		COL_TRUCK_NAME("truck_name"),
		COL_MEAL_CATEGORY("meal_category"),
		COL_LATITUDE("latitude"), 
		COL_LONGITUDE("longitude");

		private String label;

		private Trucks(String label) {
			this.label = label;
		}

		public String getLabel() {
			return this.label;
		}

		/**
		 * Declaration order here fixes column positions used by positional inserts and cursor
		 * reads. INTEGER PRIMARY KEY makes truck_id the SQLite rowid. IF NOT EXISTS leaves an
		 * existing table unchanged.
		 */
		public static String createTableQuery() {

			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(FAVOURITE_TRUCK.getLabel())
			.append(" (")
			.append(COL_TRUCK_ID.getLabel())
			.append(" INTEGER PRIMARY KEY")
			.append(", ")
			.append(COL_TRUCK_NAME.getLabel())
			.append(" TEXT, ")
			.append(COL_MEAL_CATEGORY.getLabel())
			.append(" TEXT, ")
			.append(COL_LATITUDE.getLabel())
			.append(" REAL, ")
			.append(COL_LONGITUDE.getLabel()).append(" REAL )");

			return sb.toString();
		}
	}
}
