<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The applications as XSL-FO (rendered to PDF by FOP): title from the dictionary, one line each -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt"><xsl:value-of select="XMLROOT/DICTIONARY/KEY[@NAME='aplicaciones']/@VALUE"/></fo:block>
          <xsl:for-each select="XMLROOT/DATA/aplicaciones/aplicacion">
            <fo:block><xsl:value-of select="@codigo"/> - <xsl:value-of select="@descripcion"/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
