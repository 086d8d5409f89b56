<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- One help topic as XSL-FO (rendered by FOP 0.20.5); help = the topic file -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="help"/>
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <xsl:apply-templates select="TEMA"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
  <xsl:template match="TEMA">
    <fo:block font-size="16pt" font-weight="bold" space-after="0.5cm"><xsl:value-of select="@TITULO"/></fo:block>
    <xsl:for-each select="PARRAFO">
      <fo:block font-size="11pt" space-after="0.3cm"><xsl:value-of select="."/></fo:block>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
