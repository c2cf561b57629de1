/*
 * A standalone main program that runs on a desktop JVM with the greenDAO generator library. It
 * describes entities in a Schema and writes generated entity and DAO sources. Each create method
 * adds one entity, sets its table name and lists its properties. That property order becomes the
 * column order, the Properties ordinals and the cursor offsets of the generated DAO, as
 * HistoryStoryDao shows.
 */
package com.altemex.xiala.dao;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class GreenDaoGenerator {
	public static void main(String[] args) throws Exception {
		Schema schema = new Schema(1, "com.example.altemex.test.dao");
		createHistoryStory(schema);
		createTableTag(schema);
		createTablMusic(schema);
		// Runs only after every entity has been added, since generateAll writes all entities of
		// the schema in one pass.
		new DaoGenerator().generateAll(schema, "D:/work place/test/app/src/main/java");// 设置DAO文件生成路径
	}

	private static void createHistoryStory(Schema schema) {
		// 一个Entity代表一张表，Entity实体的每个属性都代表表里的一个字段
		Entity historyStory = schema.addEntity("HistoryStory");
		historyStory.setTableName("HistoryStory");
		// A notNull key yields a primitive long field and an INTEGER PRIMARY KEY NOT NULL column,
		// as in HistoryStory.
		historyStory.addLongProperty("fid").notNull().primaryKey();
		historyStory.addStringProperty("artist");
		historyStory.addStringProperty("spell");
		historyStory.addIntProperty("ds");
		historyStory.addStringProperty("n");
		historyStory.addStringProperty("letter");
		historyStory.addStringProperty("album");
		historyStory.addStringProperty("subfolder");
		// Boolean properties become INTEGER columns that hold 1 or 0, as in HistoryStoryDao.
		historyStory.addBooleanProperty("isCollection");
		historyStory.addLongProperty("modifyTime");
		historyStory.addStringProperty("user");
	}

	private static void createTableTag(Schema schema) {
		// 一个Entity代表一张表，Entity实体的每个属性都代表表里的一个字段
		Entity tagContentDB = schema.addEntity("TagContentDB");
		tagContentDB.setTableName("TagContent");
		// This entity is keyed by a String property rather than a long.
		tagContentDB.addStringProperty("name").notNull().primaryKey();
		tagContentDB.addStringProperty("uri");
		tagContentDB.addStringProperty("type");
		tagContentDB.addStringProperty("parentName");
		tagContentDB.addIntProperty("position");
		tagContentDB.addIntProperty("counter");
		tagContentDB.addStringProperty("displayName");
		tagContentDB.addLongProperty("albumId");
		tagContentDB.addIntProperty("depth");
		tagContentDB.addStringProperty("squareUri");
	}

	private static void createTablMusic(Schema schema) {
		// 一个Entity代表一张表，Entity实体的每个属性都代表表里的一个字段
		Entity history = schema.addEntity("MusicItem");
		history.setTableName("MusicItem");
		history.addLongProperty("id").notNull().primaryKey();
		history.addStringProperty("name");
		history.addStringProperty("artist");
		history.addBooleanProperty("fa");
		history.addIntProperty("index");
	}
}
