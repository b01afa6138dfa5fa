/*
 * Looks up administrative division records of the bd_admindivision entity by an id given as a
 * string, and answers questions about them: the record itself, its level, its parent, its long
 * number, its ancestor at a chosen level, and whether two divisions share a level or an ancestor.
 * Most lookups turn the string into a Long with getLongId and load through getObject, so an
 * unparsable id becomes 0 and a failed load becomes null. Levels are read from the level field of
 * the basedatafield reference, and a single-space string marks "no level" or "no long number".
 * getLevelObject walks upward with getParent, one load per step, and isSameTargetLevel compares
 * the ids of the two ancestors it returns.
 */
package kd.taxc.bdtaxr.common.util.admindivision;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.taxc.bdtaxr.common.constant.AdminDivisionConstant;

@SdkDeprecated
public class AdminDivisionUtils {
    private static final Log LOGGER = LogFactory.getLog(AdminDivisionUtils.class);

    /**
     * Returns 0 instead of throwing for null or non-numeric input, after logging the input, so
     * callers go on to look up id 0.
     */
    private static Long getLongId(String idStr){
        try{
            return Long.valueOf(idStr);
        }catch(Exception e){
            LOGGER.error(e);
            LOGGER.info("AdminDivisionUtilsLog: getLongId: idStr : {}",idStr);
            return 0L;
        }
    }



    /**
     * 获取行政区划对象
     * @param idStr
     * @return
     */
    public static DynamicObject getObject(String idStr){
        try{

            // Only a KDException from the load is caught and turned into null.
            return BusinessDataServiceHelper.loadSingle(getLongId(idStr), "bd_admindivision");
        }catch(KDException e){
            LOGGER.error(e);
            LOGGER.info("AdminDivisionUtilsLog: getObject: idStr : {}",idStr);
            return null;
        }
    }

    /**
     * 获取行政区划层级
     * @param idStr
     * @return
     */
    @SdkDeprecated
    public static String getLevel(String idStr){
        DynamicObject object = getObject(idStr);
        if(object!=null && object.getDynamicObject("basedatafield")!=null){
            return object.getDynamicObject("basedatafield").getString("level");

        }else {
            // A single space, not null or empty, marks a missing record or a missing
            // basedatafield; isSameLevel compares against this exact literal.
            return " ";
        }
    }


    /**
     * 获取上级行政区划对象
     * @param idStr
     * @return
     */
    public static DynamicObject getParent(String idStr){
        DynamicObject object = getObject(idStr);
        if(object!=null){
            DynamicObject parent = object.getDynamicObject("parent");
            if(parent!=null){
                String parentID = parent.getString("id");
                return getObject(parentID);
            }
        }

        return null;
    }

    public static DynamicObject getParent(DynamicObject object){
        // The type check makes objects of any other entity give null, and the top of the tree,
        // where parent is empty, also gives null; the parent is reloaded in full by its id rather
        // than taken from the reference held in object.
        if(object!=null && "bd_admindivision".equals(object.getDynamicObjectType().getName())){
            DynamicObject parent = object.getDynamicObject("parent");
            if(parent!=null){
                String parentID = parent.getString("id");
                return getObject(parentID);
            }
        }

        return null;
    }


    /**
     * 获取长编码
     * @param idStr
     * @return
     */
    @SdkDeprecated
    public static String getLongNumber(String idStr){
        QFilter idFilter = new QFilter("id","=",getLongId(idStr));
        // Only enabled divisions count, so a disabled one gives the same single-space result as a
        // missing one.
        QFilter enableFilter = new QFilter("enable","=","1");

        DynamicObject object = QueryServiceHelper.queryOne("bd_admindivision","longnumber",new QFilter[] {idFilter,enableFilter});
        if(object!=null){
            return object.getString("longnumber");
        }else{
            return " ";
        }

    }


    /**
     * 获取上一级或同级所需层级所对应的实体
     * @param level
     * @param idStr
     * @return
     */
    public static DynamicObject getLevelObject(String level, String idStr){
        DynamicObject object = getObject(idStr);
        // Returns null unless the record has a level and the requested level is in
        // AdminDivisionConstant.LEVEL_LIST.
        if(object!=null && object.getDynamicObject("basedatafield")!=null&&AdminDivisionConstant.LEVEL_LIST.contains(level)){
            String thisLevel = object.getDynamicObject("basedatafield").getString("level");
            // Levels are compared by their first character only; a requested level whose character
            // is higher than the record's own also falls through to null, since only upward walks
            // are done.
            char ByteLevel = level.charAt(0);
            char ByteThisLevel = thisLevel.charAt(0);
            if(ByteLevel==ByteThisLevel){
                return object;
            }else if(ByteLevel<ByteThisLevel){
                // Takes one parent step per unit of difference, e.g. target '2' from own level '4'
                // gives two getParent calls; if the chain ends early, getParent keeps returning
                // null and so does this method.
                for(int i=0;i<(ByteThisLevel-ByteLevel);i++){
                    object = AdminDivisionUtils.getParent(object);
                }
                return object;
            }

        }
        return null;
    }

    /**
     * 判断是否同级的行政区划
     * @param idStr1
     * @param idStr2
     * @return
     */
    public static boolean isSameLevel(String idStr1, String idStr2){
        String level1 = AdminDivisionUtils.getLevel(idStr1);
        String level2 = AdminDivisionUtils.getLevel(idStr2);
        // A missing level on either id makes the answer false, even when both are missing.
        if(level1==" "||level2==" "){
            return false;
        }else{
            return level1.equals(level2);
        }
    }

    /**
     * 判断是否是同级所需层级的行政区划
     * @param level
     * @param idStrSource
     * @param idStrObject
     * @return
     */
    public static boolean isSameTargetLevel(String level, String idStrSource, String idStrObject){
        if(!AdminDivisionConstant.LEVEL_LIST.contains(level)){
            return false;
        }else {
            DynamicObject sourceAncestor, objectAncestor;
            sourceAncestor =null;
            objectAncestor=null;
            // Each id is walked up to its ancestor at the requested level, so two divisions match
            // when they are the same division at that level or descend from the same one.
            sourceAncestor = AdminDivisionUtils.getLevelObject(level,idStrSource);
            objectAncestor= AdminDivisionUtils.getLevelObject(level,idStrObject);

            if(sourceAncestor==null||objectAncestor==null){
                return false;
            }else{
                String sourceAncestorId= sourceAncestor.getString("id");
                String objectAncestorId= objectAncestor.getString("id");
                // A null id on either ancestor counts as no match.
                if(sourceAncestorId==null||objectAncestorId==null){
                    return false;
                }
                return sourceAncestorId.equals(objectAncestorId);
            }



        }

    }

}
