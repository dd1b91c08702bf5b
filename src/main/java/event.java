/*
 * Records a value change of an equipotential at a time, from old_val to new_val, keyed by time for
 * sorted storage; verif_time starts at -1 and caused_by and causes start null. toString splits
 * nameEqui at '/' into instance and pin names to print the pin's user name.
 */
import java.util.StringTokenizer;
import java.util.Vector;

public class event extends ObjectS
{
	equipotential equi; 
	long time;
	int old_val, new_val;
	event caused_by;
	Vector causes;
	long verif_time;

public String toString()
	{
	StringTokenizer st=new StringTokenizer(equi.nameEqui);
	String instName=st.nextToken("/");
	String piName=st.nextToken("/");
	mdlInstance mdlInst=(mdlInstance)mdlInstance.setOfInstances.get(instName);
	pin piout=(pin)mdlInst.mdlMod.setMI.name2Item.get(piName);

	return new StringBuffer().append("sig=").append(piout.getUserName()).
								  append(" time=").append(time).
								  append(" old=").append(old_val).
								  append(" new=").append(new_val).
								  append(" verif=").append(verif_time).toString();
	}

public boolean equals(ObjectS obj)
	{
	event ev=(event)obj;
	// Values are ignored here: the same equipotential at the same time counts as equal.
	return equi.equals(ev.equi) && time==ev.time;
	}
	
public long getKey()
	{
	return time;
	}
	
public event(equipotential equi,long time,int old_val,int new_val)
	{
	this.equi=equi;
	this.time=time;
	this.old_val=old_val;
	this.new_val=new_val;
	caused_by=null;
	causes=null;
	verif_time=-1;
	}
}
