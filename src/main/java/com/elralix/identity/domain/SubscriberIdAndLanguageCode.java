/*
 * Pairs a subscriber id with a language code so the pair can travel through Java serialization,
 * Hazelcast Portable serialization and JSON. Its Portable identity is factory 1 and class id 4.
 * getClassDefinition, writePortable and readPortable must all use the same field names and types.
 */
package com.elralix.identity.domain;

import com.hazelcast.nio.serialization.ClassDefinition;
import com.hazelcast.nio.serialization.ClassDefinitionBuilder;
import com.hazelcast.nio.serialization.Portable;
import com.hazelcast.nio.serialization.PortableReader;
import com.hazelcast.nio.serialization.PortableWriter;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class SubscriberIdAndLanguageCode implements Serializable, Portable
{
	private static final long serialVersionUID = -9222244813073249864L;
	public static final int classId = 4;
	private Integer _subscriberId;
	private String _languageCode;

	public Integer getSubscriberId()
	{
		return _subscriberId;
	}

	public void setSubscriberId(Integer subscriberId)
	{
		_subscriberId = subscriberId;
	}

	public String getLanguageCode()
	{
		return _languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		_languageCode = languageCode;
	}
	
	public static ClassDefinition getClassDefinition()
	{
		// The factory id here must match the 1 returned by getFactoryId.
		ClassDefinitionBuilder builder = new ClassDefinitionBuilder(1, classId);
		builder.addIntField("subscriberId");
		builder.addUTFField("languageCode");
		return builder.build();
	}

	@Override
	public void writePortable(PortableWriter writer) throws IOException
	{
		// Unboxing a null subscriber id here throws NullPointerException, so the id must be set
		// before writing.
		writer.writeInt("subscriberId", _subscriberId);
		writer.writeUTF("languageCode", _languageCode);
	}

	@Override
	public void readPortable(PortableReader reader) throws IOException
	{
		_subscriberId = reader.readInt("subscriberId");
		_languageCode = reader.readUTF("languageCode");
	}

	@Override
	@JsonIgnore
	public int getFactoryId()
	{
		return 1;
	}

	@Override
	@JsonIgnore
	public int getClassId()
	{
		return classId;
	}
}
