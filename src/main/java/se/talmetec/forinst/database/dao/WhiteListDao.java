/*
 * Declares whitelist storage: batch insert, deletion by pk, and reading all entries.
 */
package se.talmetec.forinst.database.dao;

import se.talmetec.forinst.database.activity.WhiteListEntry;

import java.util.List;

public interface WhiteListDao {

  void insertWhiteList(WhiteListEntry... list);

  void deleteByPk(Long pk);

  List<WhiteListEntry> getWhiteList();
}
