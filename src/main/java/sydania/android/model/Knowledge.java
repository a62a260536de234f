/*
 * Serializable pair of a knowledge point's name and its level; both are plain strings with no
 * parsing, ordering or checking.
 */
package sydania.android.model;

import java.io.Serializable;

/*
知识掌握情况
 */
public class Knowledge implements Serializable {
    private String _KnowledgePointName;
    private String _KnowledgePointLevel;

    public String getKnowledgePointName() {
        return _KnowledgePointName;
    }

    public void setKnowledgePointName(String KnowledgePointName) {
        this._KnowledgePointName = KnowledgePointName;
    }

    public String getKnowledgePointLevel() {
        return _KnowledgePointLevel;
    }

    public void setKnowledgePointLevel(String KnowledgePointLevel) {
        this._KnowledgePointLevel = KnowledgePointLevel;
    }
}
