/*
 * Builds delta-format data rows. When isML is set, each record starts with a format type, the
 * fixed value 1 and a running sequence number. Each field value is prefixed by its mapped field
 * name.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DateTime;

// datamode: horizontal

/**
 * Special Data Transformer for the Delta Format Program.
 * @see Transformer
 */
public class DeltaFormatGetDataTransformer extends GetDataTransformer 
{

	String deltaFormatType;
	String sequencenum = "";
	
	public DeltaFormatGetDataTransformer() {
		super(TransformStrategyValues.DeltaFormat);
		printDerivedFieldName = true;
	}

	protected void setProperties()	{
		super.setProperties();

		// The format type comes from xform.delta.formattype and defaults to UPDATE.
		deltaFormatType = localProps.getProperty("xform.delta.formattype", 
			"UPDATE");
			
			if (isML && trpt!=null)
				trpt.processOutput(new StringBuffer().append(DateTime.gettime()).append(" Special Delta Format for ML").toString());
		}
		
		
		protected boolean initializeRecord(String line) throws TransformerException {
			boolean skipline = super.initializeRecord(line);
			if (isML) {
				// The type is inserted at the front but the delimiter is appended at the end, so
				// an empty buffer becomes UPDATE then a comma, followed by 1 and the sequence
				// number.
				sbnewline.insert(0, deltaFormatType).append(delimiter);
				// Each record's sequence number is derived from the previous one, starting from an
				// empty string.
				sequencenum = DateTime.getsequencenumber(sequencenum);
				sbnewline.append("1").append(delimiter).append(sequencenum).append(delimiter);
				
			}
			// The parent's skip decision is passed on unchanged.
			return skipline;
		}
				

		
		protected String processEachDataField(String pfield, int fieldindex) 
		{

		// The parent's formatted value is then prefixed by its mapped name and fvdelimiter; the
		// name is wrapped in textqualifier unless tqonlydatetime or tqdataonly is set.
		processedField = super.processEachDataField(pfield, fieldindex);

		// prefix the value with its mapped field name
		if (tqonlydatetime || tqdataonly)
			processedField = new StringBuffer().append(dataxf.getfieldmapping(processedFieldName)).append(fvdelimiter).append(processedField).toString();
		else
			processedField = new StringBuffer().append(textqualifier).append(dataxf.getfieldmapping(processedFieldName)).append(textqualifier).append(fvdelimiter).append(processedField).toString();

		return processedField;
	}
	
	
}
