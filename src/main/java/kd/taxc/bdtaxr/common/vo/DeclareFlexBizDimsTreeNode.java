package kd.taxc.bdtaxr.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.entity.tree.TreeNode;
import kd.taxc.bdtaxr.common.enums.DeclareTreeNodeLevelEnum;
import kd.taxc.bdtaxr.common.enums.DeclareTreeNodeTypeEnum;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

/**
 * Wraps a platform TreeNode to give typed access to declaration-tree attributes that are stored as
 * strings in the node's data map, and mirrors the node's children as wrapper objects. The getters
 * and setters for node type, level, org ids, flexbizdims and the flex entity values all go through
 * getData, which creates and attaches a HashMap on first use. The values therefore live in the
 * TreeNode itself and travel with it. When a key is blank or absent the getters fall back to
 * TAXORG, LEAF, 0L or an empty string. The children list and parentNode exist only in the wrapper.
 */
public class DeclareFlexBizDimsTreeNode {
	private TreeNode treeNode = null;
	/**
	 * Filled from the wrapped node's children at construction; setChildren and later changes to
	 * this list do not alter the TreeNode's own children.
	 */
	private List<DeclareFlexBizDimsTreeNode> children = new ArrayList<>(16);
	/**
	 * Never set by a constructor, so the child wrappers built recursively below keep a null parent
	 * unless a caller sets it.
	 */
	private DeclareFlexBizDimsTreeNode parentNode = null;
	
	public DeclareFlexBizDimsTreeNode() {
		this.treeNode = new TreeNode();
	}
	
	/**
	 * A null argument becomes a fresh TreeNode. The children are wrapped depth-first, and each
	 * child wrapper shares its TreeNode, so data written through a child wrapper changes the
	 * original tree.
	 */
	public DeclareFlexBizDimsTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
		if(treeNode == null) {
			this.treeNode = new TreeNode();
		}
		if(this.treeNode.getChildren() != null) {
			for(TreeNode child : this.treeNode.getChildren()) {
				this.getChildren().add(new DeclareFlexBizDimsTreeNode(child));
			}
		}
	}
	
	public String getId() {
		return treeNode.getId();
	}
	public void setId(String id) {
		treeNode.setId(id);
	}
	public String getText() {
		return treeNode.getText();
	}
	public void setText(String text) {
		treeNode.setText(text);
	}
	public String getParentid() {
		return treeNode.getParentid();
	}
	public void setParentid(String parentid) {
		treeNode.setParentid(parentid);
	}
	
	public DeclareTreeNodeTypeEnum getNodeType() {
		// Example: a data map holding "nodeType" as "" or no entry at all is blank, so the result
		// is TAXORG.
		String nodeType = getData().get("nodeType");
		if(StringUtil.isNotBlank(nodeType)){
			return DeclareTreeNodeTypeEnum.getDeclareTreeNodeTypeEnum(nodeType);
		}
		return DeclareTreeNodeTypeEnum.TAXORG;
	}
	public void setNodeType(DeclareTreeNodeTypeEnum nodeType) {
		Map<String, String> data = getData();
		// nodeType must not be null, since getValue is called on it before anything is stored.
		data.put("nodeType", nodeType.getValue());
	}

	public DeclareTreeNodeLevelEnum getNodeLevel() {
		String nodeType = getData().get("nodeLevel");
		if(StringUtil.isNotBlank(nodeType)){
			return DeclareTreeNodeLevelEnum.getEnum(nodeType);
		}
		// LEAF is the fallback when no level was ever stored.
		return DeclareTreeNodeLevelEnum.LEAF;
	}
	public void setNodeLevel(DeclareTreeNodeLevelEnum nodeLevel) {
		Map<String, String> data = getData();
		data.put("nodeLevel", nodeLevel.getValue());
	}

	public Long getOrgId() {
		String orgId = getData().get("orgId");
		if(StringUtil.isNotBlank(orgId)){
			return ObjectUtils.toLong(orgId);
		}
		return 0L;
	}
	public void setOrgId(Long orgId) {
		Map<String, String> data = getData();
		// String.valueOf turns a null orgId into the text "null", which is not blank, so getOrgId
		// then hands it to ObjectUtils.toLong instead of returning 0L.
		data.put("orgId", String.valueOf(orgId));
	}
	
	public Long getAccountOrg() {
		String accountOrg = getData().get("accountOrg");
		if(StringUtil.isNotBlank(accountOrg)){
			return ObjectUtils.toLong(accountOrg);
		}
		// 0L stands in when no accounting org was stored; the value is read the same way as orgId.
		return 0L;
	}
	public void setAccountOrg(Long accountOrg) {
		Map<String, String> data = getData();
		data.put("accountOrg", String.valueOf(accountOrg));
	}
	
	public List<DeclareFlexBizDimsTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<DeclareFlexBizDimsTreeNode> children) {
		this.children = children;
	}
	
	public Long getFlexbizdims() {
		String flexbizdimStr = getData().get("flexbizdims");
		if(StringUtil.isNotBlank(flexbizdimStr)){
			return ObjectUtils.toLong(flexbizdimStr);
		}
		return 0L;
	}

	public void setFlexbizdims(Long flexbizdims) {
		Map<String, String> data = getData();
		data.put("flexbizdims", String.valueOf(flexbizdims));
	}
	public String getFlexEntityName() {
		String value = getData().get("flexEntityName");
		if (StringUtil.isNotBlank(value)) {
			return value;
		}
		// Null and whitespace-only values both come back as "", so callers cannot tell an unset
		// name from a blank one.
		return "";
	}
	public void setFlexEntityName(String flexEntityName) {
		Map<String, String> data = getData();
		data.put("flexEntityName", flexEntityName);
	}
	public String getFlexEntityId() {
		String value = getData().get("flexEntityId");
		if (StringUtil.isNotBlank(value)) {
			return value;
		}
		return "";
	}
	public void setFlexEntityId(String flexEntityId) {
		Map<String, String> data = getData();
		data.put("flexEntityId", flexEntityId);
	}
	public String getFlexObjectId() {
		String value = getData().get("flexObjectId");
		if (StringUtil.isNotBlank(value)) {
			return value;
		}
		return "";
	}
	public void setFlexObjectId(String flexObjectId) {
		Map<String, String> data = getData();
		data.put("flexObjectId", flexObjectId);
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public Map<String, String> getData(){
		// Unchecked cast: the map's values are assumed to be strings, and a non-string value only
		// fails when a getter reads it as a String.
		Map<String, String> data = (Map<String, String>) treeNode.getData();
		if(data == null) {
			data = new HashMap<>(16);
			// Attaching the new map makes later puts part of the TreeNode's data rather than a
			// throwaway map.
			treeNode.setData(data);
		}
		return data;
	}

	public DeclareFlexBizDimsTreeNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(DeclareFlexBizDimsTreeNode parentNode) {
		this.parentNode = parentNode;
	}
	
}
